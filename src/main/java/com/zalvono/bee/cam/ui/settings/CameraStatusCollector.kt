/*
 * Narrows a stream of camera id and status pairs to the status of one camera. It clears the view
 * model's status lock when canUnLockCamStatus allows the new status, then forwards the status
 * downstream.
 */
package com.zalvono.bee.cam.ui.settings

import com.zalvono.bee.cam.domain.camera.CameraStatus

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class CameraStatusCollector<T>(
    private val collector: FlowCollector<CameraStatus>,
    private val cameraId: Int,
    private val viewModel: CamSettingsViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each emitted value must be a List of Int and CameraStatus pairs; any other type fails
        // this cast.
        val status = (value as List<Pair<Int, CameraStatus>>)
            .firstOrNull { (id, _) -> id == cameraId }?.second
        if (viewModel.viewModelState.value.canUnLockCamStatus(status))
            viewModel.viewModelState.update { it.copy(lockCamStatus = null) }
        // A camera that is missing from the list is forwarded as UNKNOWN, after the lock check has
        // already seen null.
        collector.emit(status ?: CameraStatus.UNKNOWN)
    }
}
