/*
 * Projects each ViewModelState to its retentionDays, restarting the upstream collection on every
 * collect.
 */
package com.zalvono.bee.cam.ui.addcamera

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap4(
    private val upstream: Flow<ViewModelState>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(SpecialInlinedMap4Collector(collector))
    }
}
