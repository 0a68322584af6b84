/*
 * Feeds each emitted candidate map to the view model as its raw list.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.dscam.models.SynoCamCandidate

import kotlinx.coroutines.flow.FlowCollector

internal class RawListCollector(private val viewModel: WifiCamSearchViewModel) : FlowCollector<Map<Int, SynoCamCandidate>> {
    override suspend fun emit(value: Map<Int, SynoCamCandidate>) {
        // The Int keys are dropped, and the list follows the map's iteration order.
        viewModel.updateRawListItems(ArrayList(value.values))
    }
}
