/*
 * Copies each emitted Boolean into the view model's isLoading flag, so the last value wins.
 */
package com.zalvono.dscam.camera.add.wireless

import kotlinx.coroutines.flow.FlowCollector

internal class LoadingCollector(private val viewModel: WifiCamSearchViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.isLoading = value
    }
}
