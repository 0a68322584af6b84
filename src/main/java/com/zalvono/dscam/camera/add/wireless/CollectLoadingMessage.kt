/*
 * Keeps the blocking loading message in step with the current configuration step, recomputing it
 * whenever either the step or the requested message changes.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.dscam.R
import kotlinx.coroutines.flow.combine

internal suspend fun SynoWifiCamAddActivity.collectLoadingMessage() {
    combine(
        viewModel.stepFlow,
        addCameraViewModel.loadingDialogMessageResourceId
    ) { step, message ->
        when (step) {
            WifiCamConfigStep.WIFI_LIST -> R.string.str_wifi_connecting
            // Only this step uses the message requested by the add-camera view model.
            WifiCamConfigStep.CAMERA_SETTINGS -> message
            else -> R.string.common_connecting
        }
    }.collect {
        setBlockingLoadingMessageResId(it)
    }
}
