/*
 * Turns each emitted list of (camera id, status) pairs into an optional dialog action for the
 * current camera. A missing or UNKNOWN status is checked against the repository's camera list: a
 * camera still listed gives the unknown dialog, and one not listed gives the removed dialog.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.domain.camera.CameraStatus

import kotlinx.coroutines.flow.FlowCollector

internal class UiActionCollector(
    private val collector: FlowCollector<CamDeviceManagementUiAction?>,
    private val viewModel: CamDeviceManagementViewModel,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val nowCamStatuses = value as List<Pair<Int, CameraStatus>>
        val camId = viewModel.camModel?.id

        val targetPair = nowCamStatuses.find { (id, _) -> camId?.let { id == it } ?: false }
        val camStatus = targetPair?.second

        // Any other status, such as NORMAL or DISCONNECTED, emits null as no action.
        val action = when (camStatus ?: CameraStatus.UNKNOWN) {
            CameraStatus.UNKNOWN -> {
                // A camera still listed in the repository is unknown; otherwise it has been removed.
                val camStatusFound = viewModel.cameraRepository.getCameraList().any { camModel ->
                    camId?.let { camModel.id == it } ?: false
                }

                if (camStatusFound) {
                    CamDeviceManagementUiAction.ShowCamUnknownDialog
                } else {
                    CamDeviceManagementUiAction.ShowCamRemovedDialog
                }
            }
            else -> {
                null
            }
        }

        collector.emit(action)
    }
}
