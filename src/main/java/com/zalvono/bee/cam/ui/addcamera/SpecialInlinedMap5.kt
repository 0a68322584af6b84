/*
 * Turns a flow of retention-day counts into RetentionDayItem values, with the lookup done through
 * the view model by SpecialInlinedMap5Collector.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.bee.cam.ui.addcamera.model.RetentionDayItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap5(
    private val upstream: Flow<Int>,
    private val viewModel: AddCameraViewModel
) : Flow<RetentionDayItem> {
    override suspend fun collect(collector: FlowCollector<RetentionDayItem>) {
        upstream.collect(
            SpecialInlinedMap5Collector(collector, viewModel)
        )
    }
}
