/*
 * Emits NotificationReadStatus.Default into the receiving collector as the fallback when no user
 * info is present.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NotificationReadStatus>.emitDefaultNotificationReadStatus() {
    emit(NotificationReadStatus.Default)
}
