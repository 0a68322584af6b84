/*
 * Wraps a flow of history models so that collectors receive domain histories. It holds the read
 * status and use case and hands both to a new NotificationHistoryCollector on each collection.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationHistoryFlow(
    private val upstream: Flow<NotificationHistoryModel?>,
    private val readStatus: NotificationReadStatus,
    private val pushUseCase: PushUseCase,
) : Flow<NotificationHistory?> {
    /**
     * Upstream is collected once per call, and each value is converted in the collecting coroutine
     * before it reaches the downstream collector.
     */
    override suspend fun collect(collector: FlowCollector<NotificationHistory?>) {
        upstream.collect(
            NotificationHistoryCollector(
                collector = collector,
                readStatus = readStatus,
                pushUseCase = pushUseCase,
            )
        )
    }
}
