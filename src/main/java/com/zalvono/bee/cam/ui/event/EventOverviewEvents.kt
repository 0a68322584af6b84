/*
 * Exposes nullable overview models as event states: collecting it passes the upstream to an
 * overview-events collector tied to the downstream collector and the view model.
 */
package com.zalvono.bee.cam.ui.event

import com.zalvono.bee.cam.data.remote.model.EventOverviewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EventOverviewEvents(
    private val upstream: Flow<EventOverviewModel?>,
    private val viewModel: EventViewModel
): Flow<EventViewModelState.Events> {
    override suspend fun collect(collector: FlowCollector<EventViewModelState.Events>) {
        upstream.collect(EventOverviewEventsCollector(collector, viewModel))
    }
}
