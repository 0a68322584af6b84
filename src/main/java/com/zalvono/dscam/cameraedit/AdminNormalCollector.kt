/*
 * Maps each emitted list of (camera id, status) pairs to one Boolean, true only when the current
 * user is an admin and the view model's camera is listed with status NORMAL.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.camera.CameraStatus

import kotlinx.coroutines.flow.FlowCollector

internal class AdminNormalCollector(
    private val collector: FlowCollector<Boolean>,
    private val viewModel: CamDeviceManagementViewModel,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val nowCamStatuses = value as List<Pair<Int, CameraStatus>>
        val camId = viewModel.camModel?.id

        // With no camera id, or no pair for it, camStatus is null and the result is false.
        val targetPair = nowCamStatuses.find { (id, _) -> camId?.let { id == it } ?: false }
        val camStatus = targetPair?.second

        val adminAndNormal = (BCPrivilegeManager.userPrivilege.isAdmin && camStatus == CameraStatus.NORMAL)

        collector.emit(adminAndNormal)
    }
}
