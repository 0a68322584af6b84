/*
 * Turns each upstream value into a snapshot of camera statuses. Every emit ignores the incoming
 * value and reads the current list from the shared camera data manager.
 */
package com.zalvono.bee.cam.domain.polling

import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.camera.CameraStatusUtils
import com.zalvono.dscam.models.CameraDataManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Transform: FlowCollector<List<Pair<Int, CameraStatus>>> -> FlowCollector<Unit>
 */
internal class CameraStatusCollector<T>(private val collector: FlowCollector<List<Pair<Int, CameraStatus>>>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val cameraList = CameraDataManager.getInstance().getCameraList()
        // Each camera's id is paired with its derived status, in list order, so an empty camera
        // list emits an empty list.
        val cameraStatusList = cameraList.map { it.id to CameraStatusUtils.getCameraStatus(it) }
        collector.emit(cameraStatusList)
    }
}
