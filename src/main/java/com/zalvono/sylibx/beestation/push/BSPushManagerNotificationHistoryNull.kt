/*
 * Emits one null notification history into the receiving collector, used as the no-user fallback.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<NotificationHistory?>.emitNullNotificationHistory() {
    emit(null)
}
