/*
 * Converts each incoming history model to a domain history before passing it to the wrapped
 * collector. The conversion parses raw history with the notifier of the push use case and uses a
 * read status fixed when this collector is built.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import com.zalvono.sylibx.beestation.push.domain.model.sns.toNotificationHistory

import kotlinx.coroutines.flow.FlowCollector

internal class NotificationHistoryCollector(
    private val collector: FlowCollector<NotificationHistory?>,
    private val readStatus: NotificationReadStatus,
    private val pushUseCase: PushUseCase,
) : FlowCollector<NotificationHistoryModel?> {
    override suspend fun emit(value: NotificationHistoryModel?) {
        // Every value is converted against that same read status, and a null model reaches the
        // downstream collector as null.
        collector.emit(
            value?.toNotificationHistory(
                parseHistory = { history -> pushUseCase.pushNotifier.parseHistory(history) },
                readStatus = readStatus,
            )
        )
    }
}
