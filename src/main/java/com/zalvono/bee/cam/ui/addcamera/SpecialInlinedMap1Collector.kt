/*
 * Converts each ViewModelState to an AddCameraUiState and emits it downstream, one output per
 * input, in arrival order.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.bee.cam.ui.addcamera.model.AddCameraUiState
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap1Collector(
    private val downstream: FlowCollector<AddCameraUiState>,
    private val viewModel: AddCameraViewModel
) : FlowCollector<ViewModelState> {
    override suspend fun emit(`value`: ViewModelState) {
        // The repository is read from viewModel on every value, not kept by this collector.
        val uiState = value.toUiState(resourceRepository = viewModel.resourceRepository)
        downstream.emit(uiState)
    }
}
