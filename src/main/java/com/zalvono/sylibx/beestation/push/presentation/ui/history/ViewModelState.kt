/*
 * Holds the history screen's view-model fields and turns them, together with a list of
 * notification events, into one NotificationHistoryUiState variant. toUiState checks its cases in
 * order: no station gives NoEvent, an unsupported station version gives PushUnavailable, an empty
 * event list gives NoEvent, and otherwise it gives Events with the list wrapped in a header and
 * footer.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.history

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal data class ViewModelState(
    val isRefreshing: Boolean,
    val stationID: String?,
    val beeStation: BeeStation?,
    val isBSMVersionPushNotificationSupported: Boolean,
    val isScreenVisible: Boolean,
    val isDataLoaded: Boolean
) {

    companion object {
        private const val EVENT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
        /**
         * Starting state: because beeStation is null here, toUiState returns NoEvent until a
         * station is set.
         */
        val Default = ViewModelState(
            isRefreshing = false,
            stationID = null,
            beeStation = null,
            isBSMVersionPushNotificationSupported = true, // assume the NAS version is supported, then show status if certain the version is not supported
            isScreenVisible = false,
            isDataLoaded = false,
        )
    }

    fun toUiState(
        isPairFailedExceeded: Boolean,
        events: List<NotificationHistory.Event>,
        customNotificationListHint: CharSequence?,
        customNotificationEmptyHint: CharSequence?,
    ): NotificationHistoryUiState {
        val deviceName = beeStation?.name.orEmpty()
        // Built up front because two paths return it, the missing station and the empty event
        // list; here the pair-failed flag drives both the tip and the station name.
        val stateNoEvent = NotificationHistoryUiState.NoEvent(
            isRefreshing = isRefreshing,
            isPairFailedExceededTipVisible = isPairFailedExceeded,
            isStationNameVisible = isPairFailedExceeded,
            stationName = deviceName,
            customNotificationListHint = customNotificationListHint,
            customNotificationEmptyHint = customNotificationEmptyHint,
        )
        if (beeStation == null) {
            return stateNoEvent
        }
        // The version check comes before any events are looked at, and it hides the tip and the
        // station name whatever isPairFailedExceeded says.
        if (!isBSMVersionPushNotificationSupported) {
            return NotificationHistoryUiState.PushUnavailable(
                isRefreshing = isRefreshing,
                isPairFailedExceededTipVisible = false,
                isStationNameVisible = false,
                stationName = deviceName,
            )
        }

        // Formats epoch milliseconds in the device's default time zone, so the same serverTime can
        // show different text on devices in different zones.
        val formatter = DateTimeFormatter
            .ofPattern(EVENT_TIME_PATTERN)
            .withZone(ZoneId.systemDefault())

        // An unread event gets both the light time text and the dot, and its eventID string
        // becomes the item key.
        val eventItems = events.map { event ->
            NotificationHistoryUiState.Events.Item.Event(
                key = event.eventID.toString(),
                event = event.notification.message,
                time = formatter.format(Instant.ofEpochMilli(event.serverTime)),
                isTimeTextLight = !event.isRead,
                isDotVisible = !event.isRead
            )
        }
        if (eventItems.isEmpty()) {
            return stateNoEvent
        }
        // The header and footer exist only when at least one event exists; for example, three
        // events give five items.
        val allItems = buildList {
            add(NotificationHistoryUiState.Events.Item.Header)
            addAll(eventItems)
            add(NotificationHistoryUiState.Events.Item.Footer)
        }

        return NotificationHistoryUiState.Events(
            isRefreshing = isRefreshing,
            isPairFailedExceededTipVisible = isPairFailedExceeded,
            isStationNameVisible = true,
            stationName = deviceName,
            items = allItems,
            customNotificationListHint = customNotificationListHint,
            customNotificationEmptyHint = customNotificationEmptyHint,
        )
    }
}
