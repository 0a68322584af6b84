/*
 * Handles each clicked candidate. A BLE camera not yet on the network sends the flow back to the
 * Wi-Fi list step. Any other candidate becomes the camera model and moves the flow to camera
 * settings.
 */
package com.zalvono.dscam.camera.add.wireless

internal suspend fun SynoWifiCamAddActivity.observeClickedItems(): Unit =
    wifiCamSearchViewModel.clickedItemFlow.collect { candidate ->
        when {
            candidate is SynoCamBleInfo && candidate.isNetworkConnected.not() -> {
                // return to wifi-list
                viewModel.navigateStep(
                    WifiCamConfigStep.WIFI_LIST
                )
            }

            else -> {
                // go to setting page
                addCameraViewModel.setCameraModel(candidate)
                viewModel.navigateStep(
                    WifiCamConfigStep.CAMERA_SETTINGS
                )
            }
        }
    }
