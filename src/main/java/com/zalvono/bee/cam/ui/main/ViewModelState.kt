package com.zalvono.bee.cam.ui.main

/**
 * Represents the internal state of the MainViewModel.
 *
 * Converts to MainUiState to expose only UI-relevant information.
 */
internal data class ViewModelState(
    val isLoading: Boolean,
    val hasRequestedPermissions: Boolean,
    val openCameraSettingsCameraId: Int?,
    val isTabNavigating: Boolean
) {

    /**
     * Converts from internal ViewModelState to UI-friendly MainUiState.
     *
     * Exposes the loading flag and whether pull-to-refresh is allowed,
     * which is only the case while no tab navigation is in progress.
     */
    fun toUiState(): MainUiState {
        // Only two fields reach the UI. The second argument is true unless a tab navigation is in
        // progress. hasRequestedPermissions and openCameraSettingsCameraId stay internal.
        return MainUiState(
            isLoading,
            !isTabNavigating
        )
    }

    companion object {
        /**
         * Starting state: not loading and not navigating, so it maps to MainUiState(false, true).
         */
        val DEFAULT = ViewModelState(
            isLoading = false,
            hasRequestedPermissions = false,
            openCameraSettingsCameraId = null,
            isTabNavigating = false
        )
    }
}
