/*
 * Maps each emitted list of (camera id, status) pairs to true when the view model's camera is
 * listed as DISCONNECTED, otherwise false.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.domain.camera.CameraStatus

import kotlinx.coroutines.flow.FlowCollector

internal class DisconnectedCollector(
    private val collector: FlowCollector<Boolean>,
    private val viewModel: CamDeviceManagementViewModel,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val nowCamStatuses = value as List<Pair<Int, CameraStatus>>
        val camId = viewModel.camModel?.id

        // A missing camera id or absent pair yields null, which counts as not disconnected.
        val targetPair = nowCamStatuses.find { (id, _) -> camId?.let { id == it } ?: false }
        val camStatus = targetPair?.second

        collector.emit(camStatus == CameraStatus.DISCONNECTED)
    }
}
