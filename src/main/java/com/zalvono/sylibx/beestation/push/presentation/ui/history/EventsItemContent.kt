/*
 * Builds the item content lambda for a lazy list of notification history entries. The list calls
 * it with an index, and it draws a header, an event row, or a footer showing the hint, depending
 * on the item type at that index. Every branch applies animateItem so rows animate when the list
 * changes.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyItemScope
import com.zalvono.sylibx.beestation.push.presentation.component.Divider

/**
 * The index must lie within items; List.get throws IndexOutOfBoundsException otherwise.
 */
internal fun EventsItemContent(
    items: List<NotificationHistoryUiState.Events.Item>,
    notificationHint: CharSequence,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    when (val item = items[index]) {
        is NotificationHistoryUiState.Events.Item.Header -> HeaderItem(modifier = Modifier.animateItem())

        is NotificationHistoryUiState.Events.Item.Event -> Column(
            modifier = Modifier
                .fillMaxWidth()
                .animateItem(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The event value becomes the icon and the time becomes the title text, with lighter
            // text and the dot toggled per item.
            EventItem(
                icon = item.event,
                title = item.time,
                isTitleLight = item.isTimeTextLight,
                isIndicatorDotVisible = item.isDotVisible,
            )
            // The divider sits inside the same column, so it moves and animates together with its
            // event row.
            Divider()
        }

        is NotificationHistoryUiState.Events.Item.Footer -> FooterItem(
            modifier = Modifier.animateItem(),
            hint = notificationHint,
        )
    }
}
