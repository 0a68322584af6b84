/*
 * Parses each cached JSON string into EventOverviewModel with Gson and emits null only when the
 * string itself is null, so an empty string still reaches Gson.
 */
package com.zalvono.bee.cam.data.local

import com.google.gson.Gson
import com.zalvono.bee.cam.data.remote.model.EventOverviewModel
import kotlinx.coroutines.flow.FlowCollector

class EventOverviewModelCollector(private val downstream: FlowCollector<EventOverviewModel?>) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val eventOverviewModel = if (value != null) {
            Gson().fromJson(value, EventOverviewModel::class.java)
        } else {
            null
        }
        downstream.emit(eventOverviewModel)
    }
}
