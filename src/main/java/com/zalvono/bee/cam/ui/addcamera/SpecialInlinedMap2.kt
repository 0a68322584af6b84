/*
 * Projects a flow of ViewModelState onto its isLoading flag, running upstream through
 * SpecialInlinedMap2Collector on each collect.
 */
package com.zalvono.bee.cam.ui.addcamera

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap2(
    private val upstream: Flow<ViewModelState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SpecialInlinedMap2Collector(collector))
    }
}
