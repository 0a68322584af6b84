/*
 * Turns a flow of stored read-status models into a flow of domain read statuses by converting each
 * element as it is collected.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.data.local.model.NotificationReadStatusModel
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus
import com.zalvono.sylibx.beestation.push.domain.model.toNotificationReadStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps stored read-status models to domain read statuses.
class NotificationReadStatusMap internal constructor(
    private val flow: Flow<NotificationReadStatusModel>,
) : Flow<NotificationReadStatus> {
    /**
     * Nothing is read from the source until collect runs, and each call to collect collects the
     * source flow again.
     */
    override suspend fun collect(collector: FlowCollector<NotificationReadStatus>) {
        flow.collect { notificationReadStatus ->
            collector.emit(notificationReadStatus.toNotificationReadStatus())
        }
    }
}
