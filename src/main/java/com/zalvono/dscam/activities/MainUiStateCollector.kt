/*
 * Applies each MainUiState to the activity's loading flag and its navigation item views.
 */
package com.zalvono.dscam.activities

import com.zalvono.bee.cam.ui.main.MainUiState

import kotlinx.coroutines.flow.FlowCollector

class MainUiStateCollector(private val activity: MainActivity) : FlowCollector<MainUiState> {
    override suspend fun emit(value: MainUiState) {
        activity.isLoading = value.isLoadingDialogVisible
        // The first component of each vNavItems entry is ignored, so every tab view gets the same
        // isTabEnabled value.
        for ((_, view) in activity.vNavItems) {
            view.isEnabled = value.isTabEnabled
        }
    }
}
