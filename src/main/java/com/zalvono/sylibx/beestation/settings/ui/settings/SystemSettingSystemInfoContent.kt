/*
 * Shows the system info route through SystemInfoScreen, using the system info slice of the shared
 * settings state. Pull-to-refresh passes NavItem.SystemInfo, so the shared refresh callback
 * receives which screen asked. Navigation uses the held nav controller, and back presses report
 * this route's screenRoute.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zalvono.sylibx.beestation.settings.ui.info.SystemInfoScreen

class SystemSettingSystemInfoContent(
    private val systemSettingUiState: SystemSettingUiState,
    private val snackbarHostState: SnackbarHostState,
    private val onPullRefresh: (currentNavItem: NavItem) -> Unit,
    private val navController: NavHostController,
    private val resetUiAction: () -> Unit,
    private val handleBackEvent: (String) -> Unit,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(navBackStackEntry: NavBackStackEntry) {
        // resetUiAction already has the screen's parameter shape, so it is passed through without
        // a wrapping lambda.
        SystemInfoScreen(
            uiState = systemSettingUiState.systemInfoUiState,
            snackbarHostState = snackbarHostState,
            onPullRefresh = { onPullRefresh(NavItem.SystemInfo) },
            navigateToScreen = { navigateToScreen(navController, it) },
            resetUiAction = resetUiAction,
            onBackClick = { handleBackEvent(NavItem.SystemInfo.screenRoute) },
        )
    }
}
