/*
 * Maps each view-model state to a pair of user id then station id, the order collectEventOverview
 * reads as first and second.
 */
package com.zalvono.bee.cam.ui.event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

private class EventUserStationFlow(
    private val upstream: Flow<EventViewModelState>
): Flow<Pair<String, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, String>>) {
        upstream.collect {
            collector.emit(it.userId to it.stationId)
        }
    }
}
