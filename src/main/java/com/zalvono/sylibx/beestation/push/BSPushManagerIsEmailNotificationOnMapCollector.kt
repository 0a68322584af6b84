package com.zalvono.sylibx.beestation.push

import kotlinx.coroutines.flow.FlowCollector

internal class BSPushManagerIsEmailNotificationOnMapCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = downstream.emit(value)
}
