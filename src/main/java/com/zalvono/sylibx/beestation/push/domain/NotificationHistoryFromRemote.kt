package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification

// Parses a notification history entry fetched from remote through the push notifier.
internal class NotificationHistoryFromRemote internal constructor(
    private val pushUseCase: PushUseCase,
) {
    /**
     * Delegates to the push notifier; any failure while parsing propagates to the caller.
     */
    suspend operator fun invoke(historyId: String): Notification? = pushUseCase.pushNotifier.parseHistory(historyId)
}
