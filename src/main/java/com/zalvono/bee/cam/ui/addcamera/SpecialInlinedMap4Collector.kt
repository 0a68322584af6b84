/*
 * Forwards cameraSettings.retentionDays of every state as is, with no range check or
 * de-duplication.
 */
package com.zalvono.bee.cam.ui.addcamera

import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap4Collector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<ViewModelState> {
    override suspend fun emit(`value`: ViewModelState) {
        val retentionDays = value.cameraSettings.retentionDays
        downstream.emit(retentionDays)
    }
}
