/*
 * Ties device discovery to the BLE state: discovery runs with no error only while the state is
 * Normal.
 */
package com.zalvono.dscam.camera.add.wireless

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class StateCollector(private val viewModel: WifiCamSearchViewModel) : FlowCollector<BleStateProvider.BleState> {
    override suspend fun emit(value: BleStateProvider.BleState) {
        // Normal restarts fetching and clears the error flag. Any other state stops fetching,
        // empties the device map and the selection, and sets the error flag.
        if (value == BleStateProvider.BleState.Normal) {
            viewModel.fetchListItems()
            viewModel.isError.update { false }
        } else {
            viewModel.stopFetching()
            viewModel.wifiCamMapFlow.emit(emptyMap())
            viewModel.selectedItemFlow.emit(emptySet())
            viewModel.isError.update { true }
        }
    }
}
