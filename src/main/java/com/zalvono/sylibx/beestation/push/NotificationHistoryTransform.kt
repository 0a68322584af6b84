/*
 * Builds the notification history stream for a user. With user info, it forwards the push use
 * case's cached history for the given read status. Without it, it emits a single null.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class NotificationHistoryTransform(
    private val manager: BSPushManager,
    private val readStatus: NotificationReadStatus,
) {
    /**
     * emitAll suspends until the chosen source flow completes, so this returns only after that
     * flow ends.
     */
    suspend fun FlowCollector<NotificationHistory?>.transform(
        info: BeeUserInfo?,
    ) {
        // Without user info or a cached history, a single null history is emitted.
        emitAll(
            info?.let {
                manager.pushUseCase.getNotificationHistoryFromCache(
                    it,
                    readStatus,
                )
            } ?: flow {
                emitNullNotificationHistory()
            }
        )
    }
}
