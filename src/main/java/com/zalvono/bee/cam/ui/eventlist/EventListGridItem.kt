/*
 * Renders one cell of the event grid by item kind: a date header, an event card, or a loading-more
 * indicator. The caller passes the whole list and an index, so the cell can tell whether it is
 * among the final positions, and the scroll target decides which event is highlighted. Event
 * callbacks pass through unchanged.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.ScrollTarget

@Composable
internal fun LazyGridItemScope.EventListGridItem(
    index: Int,
    list: List<EventListUiState.Item>,
    scrollTarget: ScrollTarget?,
    columnCount: Int,
    onEventItemClick: (Long, Event.Type) -> Unit,
    onEventItemFavoriteClick: (Long, Event.Type) -> Unit,
    onEventItemUnFavoriteClick: (Long, Event.Type) -> Unit,
    onEventItemShareClick: (Long, Event.Type) -> Unit,
    onEventItemDownloadClick: (Long, Event.Type) -> Unit,
    onEventItemDeleteClick: (Long, Event.Type) -> Unit,
) {
    when (val item = list[index]) {
        is EventListUiState.Item.DateHeader -> DateHeaderItem(
            header = item,
        )

        is EventListUiState.Item.Event -> EventItem(
            event = item,
            isHighlighted = (scrollTarget != null && scrollTarget.id == item.eventId && scrollTarget.type == item.type),
            showLargeSpacer = index >= list.size - columnCount,
            onEventItemClick = onEventItemClick,
            onEventItemFavoriteClick = onEventItemFavoriteClick,
            onEventItemUnFavoriteClick = onEventItemUnFavoriteClick,
            onEventItemShareClick = onEventItemShareClick,
            onEventItemDownloadClick = onEventItemDownloadClick,
            onEventItemDeleteClick = onEventItemDeleteClick,
        )

        is EventListUiState.Item.LoadingMore -> LoadingMoreItem()
    }
}
