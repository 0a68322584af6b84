package com.zalvono.bee.cam.ui.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator flow class that maps each [ViewModelState] from an upstream [Flow]
 * into the [MainUiState] exposed to the UI.
 */
internal class MainUiStateMapFlow(
    private val upstream: Flow<ViewModelState>,
) : Flow<MainUiState> {
    override suspend fun collect(collector: FlowCollector<MainUiState>) {
        // Each upstream state gives exactly one UI state, in the same order. Equal consecutive
        // states are not filtered out, and each collect call starts a fresh collection of
        // upstream.
        upstream.collect { state -> collector.emit(state.toUiState()) }
    }
}
