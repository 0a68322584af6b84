/*
 * Changes how the list fragment shows its state: the separate loading view is always hidden, and
 * the empty view also serves as the loading indicator.
 */
package com.zalvono.dscam.fragments

import androidx.core.view.isVisible
import com.zalvono.dscam.viewmodels.RecyclerViewModel

abstract class SimpleParagraphListFragment<T> : SimpleListFragment<T>() {
    override fun onListUiStateChange(uiState: RecyclerViewModel.RecyclerUiState, isLoading: Boolean) {
        super.onListUiStateChange(uiState, isLoading)

        loadingBinding.root.isVisible = false
        // The empty view shows for Empty, FilterEmpty and Initializing, so it also covers the
        // first load before any data exists.
        emptyBinding.root.isVisible =
                listOf(
                        RecyclerViewModel.RecyclerUiState.Empty,
                        RecyclerViewModel.RecyclerUiState.FilterEmpty,
                        RecyclerViewModel.RecyclerUiState.Initializing
                ).contains(uiState)
        // The spinner belongs to the empty view's binding, so it only appears while that view is
        // visible.
        emptyBinding.emptyStyleLoadingProgressView.root.isVisible =
                uiState == RecyclerViewModel.RecyclerUiState.Initializing || isLoading
    }
}
