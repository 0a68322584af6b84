/*
 * Publishes each incoming notification on pushManager's received-notification flow, then refreshes
 * the notification history.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification

internal class BSPushManagerPushUtilCallback(private val pushManager: BSPushManager) {
    suspend operator fun invoke(notification: Notification) {
        pushManager._receivedNotification.emit(notification)
        // A failed history refresh is discarded, so the callback still returns normally.
        runCatching { pushManager.fetchNotificationHistory() }
    }
}
