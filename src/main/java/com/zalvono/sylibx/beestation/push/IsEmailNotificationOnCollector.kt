/*
 * Forwards nullable Booleans as non-null ones: null becomes false, and true or false pass through
 * unchanged.
 */
package com.zalvono.sylibx.beestation.push

import kotlinx.coroutines.flow.FlowCollector

class IsEmailNotificationOnCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        collector.emit(value ?: false)
    }
}
