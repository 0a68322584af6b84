/*
 * Produces the read status stream for a user: the push use case's read status flow when user info
 * is present, or else a flow that emits only the default status.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class NotificationReadStatusTransform(
    private val manager: BSPushManager,
) {
    /**
     * emitAll returns only after the chosen flow completes.
     */
    suspend fun FlowCollector<NotificationReadStatus>.transform(
        info: BeeUserInfo?
    ) {
        // Without user info or a read status flow, the default read status is emitted.
        emitAll(
            info?.let {
                manager.pushUseCase.getNotificationReadStatus(it)
            } ?: flow {
                emitDefaultNotificationReadStatus()
            }
        )
    }
}
