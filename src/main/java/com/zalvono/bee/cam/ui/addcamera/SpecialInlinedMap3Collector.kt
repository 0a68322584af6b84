package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.model.InstallStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the camera add stage to the string resource for the loading display.
 *
 * A null or any other stage shows [R.string.str_adding_camera].
 */
internal class SpecialInlinedMap3Collector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<ViewModelState> {
    override suspend fun emit(`value`: ViewModelState) {
        val stringRes = when (value.stage) {
            // A new stage needs its own branch here. Without one it falls through to the generic
            // adding-camera text.
            InstallStatus.AddCameraStage.CHECKING_FIRMWARE -> R.string.str_checking_camera_firmware
            InstallStatus.AddCameraStage.CONFIGURING -> R.string.str_configuring_camera
            else -> R.string.str_adding_camera
        }
        // Emitted for every state, so the same ID repeats while the stage stays the same.
        downstream.emit(stringRes)
    }
}
