/*
 * Wraps a nullable JSON string flow so that each collection turns every emission into an
 * EventOverviewModel or null through EventOverviewModelCollector.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.remote.model.EventOverviewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventOverviewModelFlow (private val upstream: Flow<String?>) : Flow<EventOverviewModel?> {

    override suspend fun collect(collector: FlowCollector<EventOverviewModel?>) {
        upstream.collect(EventOverviewModelCollector(collector))
    }
}
