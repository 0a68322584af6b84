/*
 * Every list-fetch signal from the search view model clears the finished Wi-Fi camera
 * configuration state.
 */
package com.zalvono.dscam.camera.add.wireless

internal suspend fun SynoWifiCamAddActivity.observeFetchedItems(): Unit =
    wifiCamSearchViewModel.onFetchListItems.collect {
        wifiConfigViewModel.clearFinishConfigWifiCam()
    }
