/*
 * Presents a flow of email notification info as a flow of its enable flags, mapping each element
 * as it is collected.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.EmailNotificationInfoModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EmailNotificationEnableStateFlow(
    private val upstream: Flow<EmailNotificationInfoModel?>,
) : Flow<Boolean?> {
    /**
     * Each call collects upstream anew through a wrapping collector, so every upstream value, null
     * included, becomes exactly one downstream emission.
     */
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(
            EmailNotificationEnableStateCollector(
                collector = collector,
            )
        )
    }
}
