/*
 * Routes each favorite state to the matching view-model handler, so favorite and unfavorite
 * updates reach the view model in the order they are emitted.
 */
package com.zalvono.bee.cam.ui.event

import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteState
import kotlinx.coroutines.flow.FlowCollector

private class EventFavoriteStateCollector(
    private val viewModel: EventViewModel
): FlowCollector<EventFavoriteState> {
    override suspend fun emit(state: EventFavoriteState) {
        when(state) {
            is EventFavoriteState.Favorite -> viewModel.handleFavoriteState(state)
            is EventFavoriteState.UnFavorite -> viewModel.handleUnFavoriteState(state)
        }
    }
}
