/*
 * Forwards overview events for one user and station into this collector, building the overview
 * request from the event repository's API name, method and version.
 */
package com.zalvono.bee.cam.ui.event

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<EventViewModelState.Events>.collectEventOverview(
    userAndStationIds: Pair<String, String>,
    viewModel: EventViewModel
) {
    // emitAll suspends until the overview stream completes, so this call holds the collector for
    // that whole time.
    emitAll(
        EventOverviewEvents(
            viewModel.eventOverviewRepository.observeEventOverviewModel(
                userId = userAndStationIds.first,
                stationId = userAndStationIds.second,
                apiName = viewModel.eventRepository.getApiName(),
                apiMethod = viewModel.eventRepository.getApiMethodOverview(),
                apiVersion = viewModel.eventRepository.getApiVersion()
            ),
            viewModel
        )
    )
}
