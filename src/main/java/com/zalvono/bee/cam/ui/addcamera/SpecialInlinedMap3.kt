/*
 * Maps a flow of ViewModelState to string resource ids for the loading text, picked per state.
 */
package com.zalvono.bee.cam.ui.addcamera

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap3(
    private val upstream: Flow<ViewModelState>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(SpecialInlinedMap3Collector(collector))
    }
}
