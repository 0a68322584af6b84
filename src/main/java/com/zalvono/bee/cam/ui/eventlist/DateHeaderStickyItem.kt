/*
 * Renders a date header inside a lazy grid item by passing it straight to DateHeaderItem.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyGridItemScope.DateHeaderStickyItem(
    date: EventListUiState.Item.DateHeader,
) {
    DateHeaderItem(header = date)
}
