package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateUiState
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateVersion

/**
 * Holds the ui states and callbacks fixed at construction, so newer systemSettingUiState or
 * softwareUpdateUiState values reach the screens only through a new instance.
 */
class SystemSettingScreen22(
    private val navController: NavHostController,
    private val systemSettingUiState: SystemSettingUiState,
    private val resetSnakeBar: (NavItem) -> Unit,
    private val onNotificationSettingsNavItemClick: () -> Unit,
    private val powerManagementDialogState: MutableState<PowerManagementDialogState?>,
    private val handleBackEvent: (String) -> Unit,
    private val onPullRefresh: (NavItem) -> Unit,
    private val resetUiAction: () -> Unit,
    private val muteBeepAlert: () -> Unit,
    private val softwareUpdateUiState: SoftwareUpdateUiState,
    private val setCurrentDetailSoftVersion: (SoftwareUpdateVersion) -> Unit,
    private val onAutoUpdateStateChange: (Boolean) -> Unit,
    private val onDownloadClick: () -> Unit,
    private val onDownloadCancelClick: () -> Unit,
    private val onUpdateNowClick: (Boolean) -> Unit,
    private val onSoftwareUpdateDialogConfirm: () -> Unit,
    private val onSoftwareUpdateDialogDismiss: () -> Unit,
    private val onHyperLinkClick: (Boolean, SoftwareUpdateVersion) -> Unit,
    private val snackbarHostState: SnackbarHostState
) {
    // Settings navigation graph; each destination's content wraps its screen class in a composable lambda
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues
    ) {
        // Only the six routes registered below can be reached through navController; DeviceInfo is
        // shown when the graph is first composed.
        NavHost(
            navController = navController,
            startDestination = NavItem.DeviceInfo.screenRoute
        ) {
            // composableLambdaInstance returns a ComposableLambda, so it is cast to the content
            // type composable() expects; the annotation on invoke suppresses that unchecked cast.
            composable(
                route = NavItem.DeviceInfo.screenRoute,
                content = composableLambdaInstance(
                    658091245,
                    true,
                    SystemSettingScreen22_1_1_1(
                        systemSettingUiState,
                        snackbarHostState,
                        resetSnakeBar,
                        onNotificationSettingsNavItemClick,
                        navController,
                        powerManagementDialogState,
                        handleBackEvent,
                    )
                ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
            )

            // Shares onPullRefresh with SoftwareUpdate; the NavItem argument tells the caller
            // which screen asked for the refresh.
            composable(
                route = NavItem.SystemInfo.screenRoute,
                content = composableLambdaInstance(
                    -482834268,
                    true,
                    SystemSettingScreen22_1_1_2(
                        systemSettingUiState,
                        snackbarHostState,
                        onPullRefresh,
                        navController,
                        resetUiAction,
                        handleBackEvent,
                    )
                ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
            )

            // Gets no navController, unlike DeviceInfo, SystemInfo and SoftwareUpdate; it leaves
            // only through handleBackEvent.
            composable(
                route = NavItem.BeepReasons.screenRoute,
                content = composableLambdaInstance(
                    -293891995,
                    true,
                    SystemSettingScreen22_1_1_3(systemSettingUiState, snackbarHostState, muteBeepAlert, handleBackEvent)
                ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
            )

            // Wires the most callbacks of any destination; setCurrentDetailSoftVersion is passed
            // only here, so VersionDetail reads a version chosen on this screen.
            composable(
                route = NavItem.SoftwareUpdate.screenRoute,
                content = composableLambdaInstance(
                    -104949722,
                    true,
                    SystemSettingScreen22_1_1_4(
                        softwareUpdateUiState,
                        snackbarHostState,
                        onPullRefresh,
                        setCurrentDetailSoftVersion,
                        navController,
                        onAutoUpdateStateChange,
                        resetSnakeBar,
                        onDownloadClick,
                        onDownloadCancelClick,
                        onUpdateNowClick,
                        onSoftwareUpdateDialogConfirm,
                        onSoftwareUpdateDialogDismiss,
                        handleBackEvent,
                    )
                ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
            )

            // Only destination without snackbarHostState, so it shows no snackbar; its state comes
            // from softwareUpdateUiState alone.
            composable(
                route = NavItem.VersionDetail.screenRoute,
                content = composableLambdaInstance(
                    83992551,
                    true,
                    SystemSettingScreen22_1_1_5(softwareUpdateUiState, onHyperLinkClick, handleBackEvent)
                ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
            )

            // Reuses onUpdateNowClick from SoftwareUpdate, so both screens trigger the same update
            // action.
            composable(
                route = NavItem.SoftwareUpgrading.screenRoute,
                content = composableLambdaInstance(
                    272934824,
                    true,
                    SystemSettingScreen22_1_1_6(
                        softwareUpdateUiState,
                        snackbarHostState,
                        resetSnakeBar,
                        onUpdateNowClick,
                        handleBackEvent
                    )
                ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
            )
        }
    }
}
