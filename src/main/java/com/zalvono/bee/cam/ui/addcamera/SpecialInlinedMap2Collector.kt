/*
 * Emits isLoading for every state unfiltered, so repeated identical flags are passed downstream
 * again.
 */
package com.zalvono.bee.cam.ui.addcamera

import kotlinx.coroutines.flow.FlowCollector

internal class SpecialInlinedMap2Collector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<ViewModelState> {
    override suspend fun emit(`value`: ViewModelState) {
        val isLoading = value.isLoading
        downstream.emit(isLoading)
    }
}
