/*
 * Emits one boolean per upstream map, true whenever that map has no entries, so a collector can
 * react to an empty lookup.
 */
package com.zalvono.bee.cam.ui.event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

private class IsEmptyFlow(
    private val upstream: Flow<Map<Int, String>>
): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { map ->
            collector.emit(map.isEmpty())
        }
    }
}
