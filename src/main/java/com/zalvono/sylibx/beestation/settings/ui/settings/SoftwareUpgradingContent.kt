/*
 * Renders the upgrading screen from the same SoftwareUpdateUiState that the update screen uses,
 * and binds its snackbar reset and back events to NavItem.SoftwareUpgrading and its route.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateUiState
import com.zalvono.sylibx.beestation.settings.ui.software.upgrading.SoftwareUpgradingScreen

class SoftwareUpgradingContent(
    private val softwareUpdateUiState: SoftwareUpdateUiState,
    private val snackbarHostState: SnackbarHostState,
    private val resetSnakeBar: (NavItem) -> Unit,
    private val onUpdateNowClick: (Boolean) -> Unit,
    private val handleBackEvent: (String) -> Unit
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Retry calls onUpdateNowClick with true, while the update screen's update now button
        // passes false. That flag is the only thing separating a retry from a first update
        // request.
        SoftwareUpgradingScreen(
            uiState = softwareUpdateUiState,
            snackbarHostState = snackbarHostState,
            onSnackBarReset = {
                resetSnakeBar(NavItem.SoftwareUpgrading)
            },
            onRetryClick = {
                onUpdateNowClick(true)
            },
            onBackClick = {
                handleBackEvent(NavItem.SoftwareUpgrading.screenRoute)
            }
        )
    }
}
