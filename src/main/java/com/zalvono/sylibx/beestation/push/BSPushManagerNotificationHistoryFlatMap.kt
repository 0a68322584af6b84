/*
 * Streams a user's cached notification history into the caller's collector, or a single null when
 * no user info is given. For a known user, each new read status replaces the current history
 * stream. transformLatest cancels the emitAll for the earlier status before it collects the cache
 * for the new one.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
class BSPushManagerNotificationHistoryFlatMap(private val pushManager: BSPushManager) {
    suspend operator fun invoke(
        collector: FlowCollector<NotificationHistory?>,
        info: BeeUserInfo?,
    ) {
        val emissions = if (info == null) {
            flow<NotificationHistory?> { emit(null) }
        } else {
            // Switches to the cached history of the latest read status
            pushManager.pushUseCase.getNotificationReadStatus(info)
                .transformLatest { readStatus ->
                    emitAll(pushManager.pushUseCase.getNotificationHistoryFromCache(info, readStatus))
                }
        }
        // emitAll suspends until the chosen flow completes, so for a known user this call lasts as
        // long as the read-status flow runs.
        collector.emitAll(emissions)
    }
}
