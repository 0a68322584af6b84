package com.zalvono.sylibx.beestation.push.presentation.ui

import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute

/**
 * startDestination and currentDestination stay null until navigate and setCurrentDestination first
 * set them.
 */
internal data class ViewModelState(
    val uiAction: NotificationUiAction?,
    val startDestination: NotificationRoute?,
    val currentDestination: NotificationRoute?
) {

    /**
     * Converts the full state of the ViewModel to the [NotificationUiState] that should be rendered.
     */
    fun toUiState(): NotificationUiState = NotificationUiState(
        uiAction,
        startDestination ?: NotificationRoute.Settings
    )

    /**
     * Default has no action or destinations, so toUiState yields a Settings start with no action.
     */
    companion object {
        /**
         * The default state of the ViewModel.  This should be used when the ViewModel is first
         * initialized.
         */
        val Default = ViewModelState(
            uiAction = null,
            startDestination = null,
            currentDestination = null
        )
    }
}
