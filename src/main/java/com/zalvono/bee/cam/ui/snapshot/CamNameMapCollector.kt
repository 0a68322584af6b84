package com.zalvono.bee.cam.ui.snapshot

import com.zalvono.dscam.models.CamModel

import kotlinx.coroutines.flow.FlowCollector

/** Turns each emitted camera list into a map of camera id to camera name. */
internal class CamNameMapCollector<T>(
    private val collector: FlowCollector<Map<Int, String>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only List<CamModel> values are expected. For duplicate ids the last camera's name wins.
        // An empty list still emits an empty map.
        val map = buildMap {
            (value as List<CamModel>)
                .associateBy { it.id }
                .forEach { (id, cam) -> put(id, cam.name) }
        }
        collector.emit(map)
    }
}
