/*
 * Shows the device info route through DeviceInfoScreen, using the device info slice of the shared
 * settings state. The power menu flag comes from the system info slice. Navigation requests either
 * go to the nav controller or are handed to a separate notification settings callback. Back
 * presses report this route's screenRoute.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zalvono.sylibx.beestation.settings.ui.device.DeviceInfoScreen

class SystemSettingDeviceInfoContent(
    private val systemSettingUiState: SystemSettingUiState,
    private val snackbarHostState: SnackbarHostState,
    private val resetSnakeBar: (currentNavItem: NavItem) -> Unit,
    private val onNotificationSettingsNavItemClick: () -> Unit,
    private val navController: NavHostController,
    private val powerManagementDialogState: MutableState<PowerManagementDialogState>,
    private val handleBackEvent: (String) -> Unit,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(navBackStackEntry: NavBackStackEntry) {
        // Reboot and shutdown clicks do not run the action here. Each writes a dialog state
        // carrying the current device name into the shared powerManagementDialogState. The action
        // itself is left to whatever observes that state.
        DeviceInfoScreen(
            uiState = systemSettingUiState.deviceInfoUiState,
            isPowerManagementMenuEnable = systemSettingUiState.systemInfoUiState.isEnablePowerAction,
            snackbarHostState = snackbarHostState,
            resetSnakeBar = {
                resetSnakeBar(NavItem.DeviceInfo)
            },
            navigateToScreen = {
                // Notification settings are handled by the caller instead of the nav graph
                if (it == NavItem.NotificationSettings.screenRoute) {
                    onNotificationSettingsNavItemClick()
                } else {
                    // Every other route, including one not listed in NavItem, goes through
                    // navigateToScreen with the held controller.
                    navigateToScreen(navController, it)
                }
            },
            onRebootClick = {
                powerManagementDialogState.value =
                    PowerManagementDialogState.Reboot(systemSettingUiState.systemInfoUiState.deviceName)
            },
            onShutDownClick = {
                powerManagementDialogState.value =
                    PowerManagementDialogState.ShutDown(systemSettingUiState.systemInfoUiState.deviceName)
            },
            onBackClick = {
                handleBackEvent(NavItem.DeviceInfo.screenRoute)
            },
        )
    }
}
