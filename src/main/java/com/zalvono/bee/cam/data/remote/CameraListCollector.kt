/*
 * Turns each upstream value into a fresh camera list. Every emit ignores the incoming value,
 * fetches the list from the repository and forwards it downstream.
 */
package com.zalvono.bee.cam.data.remote

import com.zalvono.dscam.models.CamModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Transform: FlowCollector<CameraList> -> FlowCollector<Unit>
 */
internal class CameraListCollector<T>(
    private val collector: FlowCollector<List<CamModel>>,
    private val repository: CameraRepository
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val cameraList = repository.getCameraList()
        collector.emit(cameraList)
    }
}
