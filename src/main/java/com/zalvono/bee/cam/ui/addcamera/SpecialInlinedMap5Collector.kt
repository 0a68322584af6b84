/*
 * Resolves each incoming day count to a RetentionDayItem and emits it downstream.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.bee.cam.ui.addcamera.model.RetentionDayItem
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap5Collector(
    private val downstream: FlowCollector<RetentionDayItem>,
    private val viewModel: AddCameraViewModel
) : FlowCollector<Int> {
    override suspend fun emit(`value`: Int) {
        // with(viewModel) puts the view model in scope as receiver so findRetentionDayItem, called
        // on the Int, resolves against it.
        val retentionDayItem = with(viewModel) { value.findRetentionDayItem() }
        downstream.emit(retentionDayItem)
    }
}
