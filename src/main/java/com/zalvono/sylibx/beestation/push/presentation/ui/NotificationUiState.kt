/*
 * Holds the snapshot the notification UI renders: an optional pending action and a start route
 * that is never null.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui

import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute

/**
 * Built by ViewModelState.toUiState, which uses NotificationRoute.Settings when no start
 * destination has been set yet.
 */
data class NotificationUiState(
    val uiAction: NotificationUiAction?,
    val startDestination: NotificationRoute
) {

}
