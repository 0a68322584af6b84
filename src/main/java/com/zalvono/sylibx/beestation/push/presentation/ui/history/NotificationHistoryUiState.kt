/*
 * Models the notification history screen as exactly one of three states. Each state carries the
 * shared refresh, tip and station-name fields, so a renderer can read those without checking which
 * variant it holds. Only Events and NoEvent also carry the optional custom hint texts.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.history

sealed interface NotificationHistoryUiState {
    val isRefreshing: Boolean
    val isPairFailedExceededTipVisible: Boolean
    val isStationNameVisible: Boolean
    val stationName: String

    data class Events(
        override val isRefreshing: Boolean,
        override val isPairFailedExceededTipVisible: Boolean,
        override val isStationNameVisible: Boolean,
        override val stationName: String,
        val items: List<Item>,
        val customNotificationListHint: CharSequence?,
        val customNotificationEmptyHint: CharSequence?,
    ) : NotificationHistoryUiState {
        /**
         * Rows of the event list. Header and Footer use fixed keys, so Event keys must differ from
         * "header" and "footer" for every row key to stay distinct.
         */
        sealed class Item {
            abstract val key: String

            data object Header : Item() {
                override val key: String = "header"
            }

            data class Event(
                override val key: String,
                val event: String,
                val time: String,
                val isTimeTextLight: Boolean,
                val isDotVisible: Boolean,
            ) : Item()

            data object Footer : Item() {
                override val key: String = "footer"
            }
        }
    }

    data class NoEvent(
        override val isRefreshing: Boolean,
        override val isPairFailedExceededTipVisible: Boolean,
        override val isStationNameVisible: Boolean,
        override val stationName: String,
        val customNotificationListHint: CharSequence?,
        val customNotificationEmptyHint: CharSequence?,
    ) : NotificationHistoryUiState

    /**
     * Carries only the four shared properties, with no list or hint fields, so renderers must
     * handle it without items.
     */
    data class PushUnavailable(
        override val isRefreshing: Boolean,
        override val isPairFailedExceededTipVisible: Boolean,
        override val isStationNameVisible: Boolean,
        override val stationName: String,
    ) : NotificationHistoryUiState
}
