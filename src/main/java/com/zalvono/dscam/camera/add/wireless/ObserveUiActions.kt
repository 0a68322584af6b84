/*
 * Passes each UI action from the add-camera view model to handleUiAction, in the order they
 * arrive.
 */
package com.zalvono.dscam.camera.add.wireless

internal suspend fun SynoWifiCamAddActivity.observeUiActions(): Unit =
    addCameraViewModel.uiAction.collect { uiAction ->
        handleUiAction(uiAction)
    }
