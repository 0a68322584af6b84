/*
 * Converts a raw history response into domain events, keeping only those that belong to the given
 * station (or all of them when it is null), that parse, that have every required field, and that
 * are at most seven days old. Each event is built inside runCatching, so any failure drops only
 * that event.
 */
package com.zalvono.sylibx.beestation.push.domain.model.sns

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit

data class NotificationHistory(
    val events: List<Event>,
    val total: Int,
) {
    data class Event(
        val notification: Notification,
        val sn: String,
        val serverTime: Long,
        val evenTime: String,
        val eventCategory: String,
        val eventID: Long,
        val hostname: String,
        val isRead: Boolean,
    )
}

/**
 * When readStatus is null, every event is marked unread.
 */
suspend fun NotificationHistoryModel.toNotificationHistory(
    beeStation: BeeStation? = null,
    parseHistory: suspend (message: String) -> Notification?,
    readStatus: NotificationReadStatus?,
): NotificationHistory {
    // This list is filled only from onSuccess; the filtered list that the chain itself produces is
    // thrown away.
    val events = mutableListOf<NotificationHistory.Event>()
    // check 7 days limitation
    val sevenDaysAgo = Instant.now().minus(7, ChronoUnit.DAYS)

    return data.orEmpty().filter {
        beeStation == null || it.sn == beeStation.sn
    }.onEach { event ->
        runCatching {
            val notification = parseHistory(
                event.notification!!.toString(),
            ) ?: throw IllegalStateException("Can not parse Notification message.")
            // Server time arrives in seconds, so 1700000000 becomes 1700000000000 ms before it is
            // compared with the cutoff.
            val serverTime = Duration.ofSeconds(event.serverTime!!).toMillis()
            if (serverTime < sevenDaysAgo.toEpochMilli()) throw IllegalStateException("The event($event) is over 7 days.")
            NotificationHistory.Event(
                notification = notification,
                sn = event.sn!!,
                serverTime = serverTime,
                evenTime = event.eventTime!!,
                eventCategory = event.eventCategory!!,
                eventID = event.eventID!!,
                hostname = event.hostname!!,
                isRead = readStatus?.hasRead(event.eventID) ?: false,
            )
        }.onSuccess {
            events += it
        }
    }.let {
        // total counts only the kept events, so events that were dropped or belong to another
        // station are not included.
        NotificationHistory(events, events.size)
    }
}
