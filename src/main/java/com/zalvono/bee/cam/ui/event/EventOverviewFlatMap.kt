package com.zalvono.bee.cam.ui.event

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<EventViewModelState.Events>.collectEventOverview(
    it: Pair<String, String>,
    viewModel: EventViewModel
) {
    // The pair holds userId first and stationId second. emitAll suspends until the overview flow
    // completes, forwarding every model it emits.
    emitAll(
        EventOverviewEvents(
            viewModel.eventOverviewRepository.observeEventOverviewModel(
                userId = it.first,
                stationId = it.second,
                apiName = viewModel.eventRepository.apiName,
                apiMethodOverview = viewModel.eventRepository.apiMethodOverview,
                versionOverview = viewModel.eventRepository.apiVersion
            ),
            viewModel
        )
    )
}
