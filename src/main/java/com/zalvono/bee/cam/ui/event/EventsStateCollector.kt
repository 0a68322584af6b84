/*
 * Writes each emitted events value into the view model's state with copy, so every other field
 * keeps its current value.
 */
package com.zalvono.bee.cam.ui.event

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class EventsStateCollector(
    private val viewModel: EventViewModel
): FlowCollector<EventViewModelState.Events> {
    override suspend fun emit(value: EventViewModelState.Events) {
        viewModel.viewModelState.update {
            it.copy(events = value)
        }
    }
}
