package com.zalvono.bee.cam.ui.event

import com.zalvono.bee.cam.ui.event.model.Event

/**
 * Records the start time of the first event in the list and the event type in the local DB.
 */
internal suspend fun quickViewEventViewed(
    viewModel: EventViewModel,
    targetEventList: EventViewModelState.EventList?,
    type: Event.Type
) {
    (targetEventList?.list?.firstOrNull() ?: return).run {
        // A null or empty list writes nothing. Type is stored as its ordinal, so reordering
        // Event.Type changes stored values.
        viewModel.quickViewLastViewedRepository.insert(
            lastViewedEventTime = startTime,
            id = type.ordinal,
            userId = viewModel.viewModelState.value.userId,
            stationId = viewModel.viewModelState.value.stationId
        )
    }
}
