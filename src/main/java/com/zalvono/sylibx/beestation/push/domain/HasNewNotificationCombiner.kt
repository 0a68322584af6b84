/*
 * Decides whether a notification history has unread events by converting the stored read status
 * and the latest history model to domain form, then checking each event ID against that status.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.data.local.model.NotificationReadStatusModel
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel
import com.zalvono.sylibx.beestation.push.domain.model.sns.toNotificationHistory
import com.zalvono.sylibx.beestation.push.domain.model.toNotificationReadStatus

// True when the latest history holds at least one event not yet marked as read.
internal suspend fun PushUseCase.hasNewNotification(
    readStatusModel: NotificationReadStatusModel,
    latestNotification: NotificationHistoryModel?,
): Boolean {
    // The same converted status feeds both the history conversion and the per-event check below.
    val readStatus = readStatusModel.toNotificationReadStatus()
    return latestNotification
        ?.toNotificationHistory(
            parseHistory = { history -> pushNotifier.parseHistory(history) },
            readStatus = readStatus,
        )
        ?.events
        ?.any { event -> readStatus.hasRead(event.eventID).not() }
        ?: false
}
