/*
 * Turns a flow of ViewModelState into a flow of AddCameraUiState, converting each value through
 * SpecialInlinedMap1Collector.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.bee.cam.ui.addcamera.model.AddCameraUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap1(
    private val upstream: Flow<ViewModelState>,
    private val viewModel: AddCameraViewModel
) : Flow<AddCameraUiState> {
    /**
     * Each call starts its own collection of upstream, so separate collectors each get their own
     * conversion.
     */
    override suspend fun collect(collector: FlowCollector<AddCameraUiState>) {
        upstream.collect(
            SpecialInlinedMap1Collector(collector, viewModel)
        )
    }
}
