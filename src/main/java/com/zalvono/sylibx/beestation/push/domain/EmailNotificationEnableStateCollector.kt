/*
 * Adapts a collector of nullable booleans so it can receive email notification info, passing on
 * only the enable flag of each value.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.EmailNotificationInfoModel

import kotlinx.coroutines.flow.FlowCollector

internal class EmailNotificationEnableStateCollector(
    private val collector: FlowCollector<Boolean?>,
) : FlowCollector<EmailNotificationInfoModel?> {
    override suspend fun emit(value: EmailNotificationInfoModel?) {
        // A null model is forwarded as null rather than skipped.
        collector.emit(value?.enable)
    }
}
