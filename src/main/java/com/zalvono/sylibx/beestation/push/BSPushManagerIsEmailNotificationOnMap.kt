/*
 * Each time this flow is collected, it collects the upstream again and hands its values to a
 * BSPushManagerIsEmailNotificationOnMapCollector that wraps the downstream collector.
 */
package com.zalvono.sylibx.beestation.push

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BSPushManagerIsEmailNotificationOnMap(private val upstream: Flow<Boolean>): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BSPushManagerIsEmailNotificationOnMapCollector(collector))
    }
}
