/*
 * Renders one row of a lazy event list by looking up the event at the given index. It hands that
 * event and the shared item callbacks to EventItem.
 */
package com.zalvono.bee.cam.ui.event

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalvono.bee.cam.ui.event.model.Event

/**
 * Holds the full event list and the per-item callbacks that every row shares. Each callback
 * receives the event id and its type.
 */
internal class EventRowItem(
    private val events: List<EventUiState.Event>,
    private val refreshTrigger: Long,
    private val onEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemUnFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemShareClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemDownloadClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemDeleteClick: (eventId: Long, eventType: Event.Type) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within the events list. For example, index 3 on a three-event list
        // throws IndexOutOfBoundsException.
        val event = events[index]
        // Passes a default Modifier, forwards refreshTrigger unchanged and fixes the fourth
        // argument to false for every row.
        EventItem(
            Modifier,
            refreshTrigger,
            event,
            false,
            onEventItemClick,
            onEventItemFavoriteClick,
            onEventItemUnFavoriteClick,
            onEventItemShareClick,
            onEventItemDownloadClick,
            onEventItemDeleteClick
        )
    }
}
