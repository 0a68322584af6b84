package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification

/**
 * A null result from parseNotification skips the message, while parseHistory must always return a
 * notification.
 */
interface PushNotifier<N : Notification> {
    /**
     * Get push notification from fcm push notification message
     *
     * @param message from fcm provider
     */
    suspend fun parseNotification(message: String): N?

    suspend fun parseHistory(message: String): N?

    /**
     * Handle push notification & show notification on notification channel
     */
    fun showNotification(notification: N)
}
