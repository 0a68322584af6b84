/*
 * Wraps a MainUiState collector so that each ViewModelState is converted by toUiState before it
 * goes downstream.
 */
package com.zalvono.bee.cam.ui.main

import kotlinx.coroutines.flow.FlowCollector

internal class MapToUiStateCollector(val collector: FlowCollector<MainUiState>) :
    FlowCollector<ViewModelState> {
    override suspend fun emit(value: ViewModelState) = value.toUiState().let {
        collector.emit(it)
    }
}
