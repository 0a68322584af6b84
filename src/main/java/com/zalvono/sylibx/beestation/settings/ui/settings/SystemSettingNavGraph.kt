/*
 * Builds the settings navigation host and connects each route to a screen object created with the
 * state and callbacks it needs. SystemSettingScreenContent maps the screen's callbacks onto
 * SystemSettingNavGraph's constructor and then calls the instance. That call sets up a NavHost
 * over six NavItem routes, starting at DeviceInfo. The device info, system info and beep reasons
 * destinations read SystemSettingUiState, while software update, version detail and upgrading read
 * SoftwareUpdateUiState. Every destination receives handleBackEvent, but navController is passed
 * only to device info, system info and software update.
 */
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
 * Holds no state of its own: every value the destinations use comes in through the constructor and
 * is captured by the graph that invoke builds. SystemSettingScreenContent creates a new instance
 * each time it composes, so changed state or lambdas reach the destinations on the next
 * recomposition.
 */
class SystemSettingNavGraph(
    private val navController: NavHostController,
    private val systemSettingUiState: SystemSettingUiState,
    private val resetSnakeBar: (NavItem) -> Unit,
    private val onNotificationSettingsNavItemClick: () -> Unit,
    private val powerManagementDialogState: MutableState<PowerManagementDialogState>,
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
        // DeviceInfo is shown first, and a route pushed on navController that is not one of the
        // six registered below has no destination in this graph.
        NavHost(
            navController = navController,
            startDestination = NavItem.DeviceInfo.screenRoute
        ) {
            // The first three destinations call the screen object's invoke inside with, passing
            // only the NavBackStackEntry. The last three instead pass the AnimatedContentScope
            // receiver and the entry explicitly. DeviceInfo also receives the shared
            // powerManagementDialogState, so changes it writes are seen by whoever owns that
            // MutableState.
            composable(
                route = NavItem.DeviceInfo.screenRoute,
                content = {
                    with(SystemSettingDeviceInfoContent(
                        systemSettingUiState,
                        snackbarHostState,
                        resetSnakeBar,
                        onNotificationSettingsNavItemClick,
                        navController,
                        powerManagementDialogState,
                        handleBackEvent,
                    )) { invoke(it) }
                }
            )

            // System info takes onPullRefresh and resetUiAction. Because onPullRefresh receives a
            // NavItem, the same callback also serves the software update route.
            composable(
                route = NavItem.SystemInfo.screenRoute,
                content = {
                    with(SystemSettingSystemInfoContent(
                        systemSettingUiState,
                        snackbarHostState,
                        onPullRefresh,
                        navController,
                        resetUiAction,
                        handleBackEvent,
                    )) { invoke(it) }
                }
            )

            // Beep reasons is the only destination given muteBeepAlert, and it receives no
            // navController.
            composable(
                route = NavItem.BeepReasons.screenRoute,
                content = {
                    with(SystemSettingBeepReasonsContent(systemSettingUiState, snackbarHostState, muteBeepAlert, handleBackEvent)) { invoke(it) }
                }
            )

            // Software update takes the largest set of callbacks: download, cancel, auto-update,
            // update now, and both dialog actions. It also gets setCurrentDetailSoftVersion, which
            // is the screen's onVersionChange under another name.
            composable(
                route = NavItem.SoftwareUpdate.screenRoute,
                content = {
                    SoftwareUpdateContent(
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
                    )(this, it)
                }
            )

            // Version detail is the one destination without snackbarHostState. It reads
            // softwareUpdateUiState and reports link clicks through onHyperLinkClick with a
            // Boolean and the version.
            composable(
                route = NavItem.VersionDetail.screenRoute,
                content = {
                    VersionDetailContent(softwareUpdateUiState, onHyperLinkClick, handleBackEvent)(this, it)
                }
            )

            // Upgrading shares onUpdateNowClick and resetSnakeBar with the software update route,
            // so both screens drive the same handlers.
            composable(
                route = NavItem.SoftwareUpgrading.screenRoute,
                content = {
                    SoftwareUpgradingContent(
                        softwareUpdateUiState,
                        snackbarHostState,
                        resetSnakeBar,
                        onUpdateNowClick,
                        handleBackEvent
                    )(this, it)
                }
            )
        }
    }
}

/**
 * The settings navigation graph of [SystemSettingScreen], with the screen's callbacks handed to
 * the destinations.
 */
@Composable
internal fun SystemSettingScreenContent(
    navController: NavHostController,
    uiState: SystemSettingUiState,
    softwareUpdateUiState: SoftwareUpdateUiState,
    snackState: SnackbarHostState,
    onRouteChanged: (String) -> Unit,
    onNavItemClick: (NavItem) -> Unit,
    onPullRefresh: (NavItem) -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    onVersionChange: (SoftwareUpdateVersion) -> Unit,
    onVersionAction: (Boolean, SoftwareUpdateVersion) -> Unit,
    onInstallClick: () -> Unit,
    onDownloadClick: () -> Unit,
    powerManageDialogState: MutableState<PowerManagementDialogState>,
    resetSnakeBar: (NavItem) -> Unit,
    muteBeepAlert: () -> Unit,
    resetUiAction: () -> Unit,
    onDownloadCancelClick: () -> Unit,
    onUpdateNowClick: (Boolean) -> Unit,
    onSoftwareUpdateDialogDismiss: () -> Unit,
) {
    // Each argument maps a screen callback onto the graph's own name for it; for example,
    // onVersionAction becomes onHyperLinkClick and onInstallClick becomes the dialog confirm
    // action. NavItem.NotificationSettings is not a route in this graph, so that click is
    // forwarded to onNavItemClick rather than handled through navController.
    SystemSettingNavGraph(
        navController = navController,
        systemSettingUiState = uiState,
        resetSnakeBar = resetSnakeBar,
        onNotificationSettingsNavItemClick = { onNavItemClick(NavItem.NotificationSettings) },
        powerManagementDialogState = powerManageDialogState,
        handleBackEvent = onRouteChanged,
        onPullRefresh = onPullRefresh,
        resetUiAction = resetUiAction,
        muteBeepAlert = muteBeepAlert,
        softwareUpdateUiState = softwareUpdateUiState,
        setCurrentDetailSoftVersion = onVersionChange,
        onAutoUpdateStateChange = onCheckedChange,
        onDownloadClick = onDownloadClick,
        onDownloadCancelClick = onDownloadCancelClick,
        onUpdateNowClick = onUpdateNowClick,
        onSoftwareUpdateDialogConfirm = onInstallClick,
        onSoftwareUpdateDialogDismiss = onSoftwareUpdateDialogDismiss,
        onHyperLinkClick = onVersionAction,
        snackbarHostState = snackState,
    )(PaddingValues())
}
