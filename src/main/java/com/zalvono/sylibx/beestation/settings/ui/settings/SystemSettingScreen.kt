/*
 * Hosts the system settings screen. It owns a navigation controller, a snackbar host, the power
 * dialog state and an optional reminder flag, renders SystemSettingScreenContent inside a
 * Scaffold, and sends every data change up through callbacks. Route requests from the content go
 * through onRouteChanged: it may show a notification reminder before opening software update, and
 * otherwise pops the back stack, exiting when nothing is left to pop. Each change of the current
 * route calls onRefresh with that route. Dialogs for power actions, the reminder, a running action
 * and messages are drawn over the content, and a pending navigateToScreen in the UI state is
 * followed and then reported done.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.BSSystemSettingManager
import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.domain.model.BSSProgress
import com.zalvono.sylibx.beestation.settings.domain.software.upgrade.DownloadNotificationManager
import com.zalvono.sylibx.beestation.settings.ui.common.BeeMaterial3Dialog
import com.zalvono.sylibx.beestation.settings.ui.common.BeeMaterial3DropMenuItem
import com.zalvono.sylibx.beestation.settings.ui.common.DialogButton
import com.zalvono.sylibx.beestation.settings.ui.device.DeviceInfoUiState
import com.zalvono.sylibx.beestation.settings.ui.info.SystemInfoUiState
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateModel
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateUiState
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateVersion
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpgrading
import com.zalvono.sylibx.beestation.settings.ui.user.BaseAlertDialog
import com.zalvono.sylibx.beestation.settings.ui.user.DialogContent
import com.zalvono.sylibx.beestation.settings.ui.user.DialogTitle
import com.zalvono.sylibx.beestation.settings.ui.user.LoadingDialog
import com.zalvono.sylibx.beestation.settings.utils.Utils

/**
 * Preview with fixed sample states; every callback keeps its no-op default.
 */
@Preview(name = "SystemSettingScreen")
@Composable
fun SystemSettingScreenPreview() {
    // Starts false so the preview does not open the reminder dialog.
    val showReminder = remember { mutableStateOf(false) }
    val systemSettingUiState =
        SystemSettingUiState(
            deviceInfoUiState =
            DeviceInfoUiState(
                isUpgradeCheckLoading = false,
                snakeBarMessageRes = null,
                deviceName = "BeeStation",
                deviceModel = "BS4T",
                deviceImageUrl = "https://cdn.example/images/bee/ui-services/BST150-4T.png",
            ),
            systemInfoUiState =
            SystemInfoUiState(
                isLoading = false,
                loadFailed = false,
                muteFailed = false,
                isRefreshing = false,
                isPullRefreshEnable = true,
                deviceName = "BeeStation",
                deviceModel = "BS4T+",
                serialNumber = "1234567890",
                capacity = "2.7 TB",
                currentBeeStationOSVersion = "7.0.1-42218",
                hostName = "beestation",
                hddHibernation = false,
                isBeeping = false,
                beepReasons = emptyList(),
                undefineBeepReasons = emptyList(),
                ipAddress = "203.0.113.8",
                macAddress = "00:11:22:33:44:55",
                timezone = "UTC+8",
                time = "2021-10-01 12:00:00",
                isEnablePowerAction = true,
            ),
            messageDialog = null,
            navigateToScreen = null,
        )
    // Sample update state in UpgradeState.Init with empty model, progress and upgrading values,
    // and UI actions enabled.
    val softwareUpdateUiState = SoftwareUpdateUiState(
        isInitCompleted = true,
        isRemoteDataLoaded = true,
        isLoading = false,
        snakeBarMessageRes = null,
        currentDetailSoftVersion = SoftwareUpdateVersion.default,
        softwareUpdateModel = SoftwareUpdateModel(),
        currentUpdateStatus = UpgradeState.Init,
        downloadProgress = BSSProgress(),
        showSoftUpdateDialog = false,
        softwareUpgrading = SoftwareUpgrading(),
        enableUIAction = true,
    )

    SystemSettingScreen(
        showReminder = showReminder,
        systemSettingUiState = systemSettingUiState,
        softwareUpdateUiState = softwareUpdateUiState,
    )
}

/**
 * Holds no settings data of its own: both UI states come from the caller, and every user action is
 * reported through a callback. showReminder can be passed in so the caller can share or set the
 * reminder flag; by default it is remembered here.
 */
@Composable
fun SystemSettingScreen(
    showReminder: MutableState<Boolean> = remember { mutableStateOf(false) },
    systemSettingUiState: SystemSettingUiState,
    softwareUpdateUiState: SoftwareUpdateUiState,
    onNavItemClick: (NavItem) -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
    onRefresh: (route: String) -> Unit = {},
    onCheckUpdate: () -> Unit = {},
    onExit: () -> Unit = {},
    // Power management event
    onRestartClick: () -> Unit = {},
    onShutdownClick: () -> Unit = {},
    onSettingClick: (NavItem) -> Unit = {},
    onPowerDialogChange: (PowerManagementDialogState) -> Unit = {},
    onVersionChange: (SoftwareUpdateVersion) -> Unit = {},
    onVersionAction: (isUpdate: Boolean, version: SoftwareUpdateVersion) -> Unit = { _, _ -> },
    onInstallClick: () -> Unit = {},
    onDownloadClick: () -> Unit = {},
    onNotificationToggle: (Boolean) -> Unit = {},
    onSoftwareUpdateOpen: () -> Unit = {},
    onDeviceInfoClick: () -> Unit = {},
    onSystemInfoClick: () -> Unit = {},
    onNavigateActionDone: () -> Unit = {},
    onMessageDismiss: () -> Unit = {},
    onUpgradingOpen: () -> Unit = {},
    resetSnakeBar: (NavItem) -> Unit = {},
    muteBeepAlert: () -> Unit = {},
    resetUiAction: () -> Unit = {},
    onDownloadCancelClick: () -> Unit = {},
    onUpdateNowClick: (isRetry: Boolean) -> Unit = {},
    onSoftwareUpdateDialogDismiss: () -> Unit = {},
) {
    val context = LocalContext.current
    // The navigation controller is created and remembered here, so the back stack belongs to this
    // composable and is rebuilt if it leaves composition.
    val navController: NavHostController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Before the back stack has an entry, the route falls back to DeviceInfo, so the first refresh
    // targets DeviceInfo.
    val currentRoute = navBackStackEntry?.destination?.route ?: NavItem.DeviceInfo.screenRoute
    // Passed into the content, which shows its snackbar messages through this host.
    val snackState = remember { SnackbarHostState() }
    val deviceName = systemSettingUiState.systemInfoUiState.deviceName
    // Keyed on deviceName. If a dialog is open and the device name changes, the state is recreated
    // as Hidden and the open dialog disappears.
    val powerManageDialogState =
        remember(deviceName) {
            mutableStateOf<PowerManagementDialogState>(PowerManagementDialogState.Hidden)
        }

    // Remembered with these keys, so the lambda is rebuilt whenever one of them changes. Callers
    // that pass a new lambda on every composition cause it to be rebuilt each time.
    val onRouteChanged: (String) -> Unit =
        remember(context, showReminder, onSoftwareUpdateOpen, onUpgradingOpen, navController, onExit) {
            { route ->
                if (route == NavItem.SoftwareUpdate.screenRoute) {
                    // The upgrade status is read when a route is requested, not when the lambda is
                    // built, so it reflects the current download state.
                    val bsSettingManager = BSSystemSettingManager
                    // A running download can't report its progress without notifications, so remind the user first
                    if ((
                                !Utils.checkNotificationPermission(context) ||
                                    !DownloadNotificationManager.getInstance(context)
                                    .isEnableNotificationChannel()
                                ) &&
                        bsSettingManager.bsUpgradeStatus.value == UpgradeState.Downloading
                    ) {
                        // Opening software update and popping the stack are put off until the
                        // reminder dialog below is dismissed.
                        showReminder.value = true
                    } else {
                        // Reports the open before popping. If popBackStack returns false because
                        // there is nothing to pop, the whole screen exits.
                        onSoftwareUpdateOpen()
                        if (!navController.popBackStack()) {
                            onExit()
                        }
                    }
                } else if (route == NavItem.SoftwareUpgrading.screenRoute) {
                    // The upgrading route only reports the open and leaves the back stack as it
                    // is.
                    onUpgradingOpen()
                } else if (!navController.popBackStack()) {
                    // Any other route acts like going back: pop one entry, or exit when already at
                    // the root.
                    onExit()
                }
            }
        }

    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background),
        snackbarHost = { SnackbarHost(snackState, snackbar = { Snackbar(it) }) },
    ) {
        // The content gets the navigation controller and the power dialog state so it can change
        // both directly. Pull-to-refresh is turned from a NavItem into its route string before it
        // reaches onRefresh.
        SystemSettingScreenContent(
            navController = navController,
            uiState = systemSettingUiState,
            softwareUpdateUiState = softwareUpdateUiState,
            snackState = snackState,
            onRouteChanged = onRouteChanged,
            onNavItemClick = onNavItemClick,
            onPullRefresh = { onRefresh(it.screenRoute) },
            onCheckedChange = onCheckedChange,
            onVersionChange = onVersionChange,
            onVersionAction = onVersionAction,
            onInstallClick = onInstallClick,
            onDownloadClick = onDownloadClick,
            powerManageDialogState = powerManageDialogState,
            resetSnakeBar = resetSnakeBar,
            muteBeepAlert = muteBeepAlert,
            resetUiAction = resetUiAction,
            onDownloadCancelClick = onDownloadCancelClick,
            onUpdateNowClick = onUpdateNowClick,
            onSoftwareUpdateDialogDismiss = onSoftwareUpdateDialogDismiss,
        )
    }

    // Runs on first composition and again on each route change. onRefresh is a plain function, so
    // it runs in full each time the effect starts.
    LaunchedEffect(currentRoute) {
        onRefresh(currentRoute)
    }

    // onConfirm reads the state at click time and passes it up before resetting it. Resetting
    // first would send Hidden to onPowerDialogChange.
    val itmPowerManageDialogState = powerManageDialogState.value
    PowerManagementDialogs(
        dialogState = itmPowerManageDialogState,
        onConfirm = {
            onPowerDialogChange(powerManageDialogState.value)
            powerManageDialogState.value = PowerManagementDialogState.Hidden
        },
        onDismiss = { powerManageDialogState.value = PowerManagementDialogState.Hidden },
    )
    // Shown either from onRouteChanged during a download without notification access, or by the
    // caller through the shared flag.
    if (showReminder.value) {
        ReminderDialog(
            stringResource(R.string.lib_bssettings_update_dialog_reminder_title),
            stringResource(R.string.lib_bssettings_update_dialog_reminder_message),
            onDismiss = {
                showReminder.value = false
                onSoftwareUpdateOpen()
                if (!navController.popBackStack()) {
                    // Same pop-or-exit rule as onRouteChanged, applied after the reminder so the
                    // user still reaches software update.
                    onExit()
                }
            },
        )
    }

    // runningAction is a string resource id. Dismissal is a no-op, so the user cannot close the
    // loading dialog; it goes away only when runningAction becomes null.
    systemSettingUiState.systemInfoUiState.runningAction?.let {
        LoadingDialog(
            stringResource(it),
            onDismiss = {},
        )
    }
    // Both the OK button and an outside dismiss call onMessageDismiss. The dialog stays until the
    // caller sets messageDialog to null.
    systemSettingUiState.messageDialog?.let {
        MessageDialog(it, onMessageDismiss)
    }
    // System back follows the same rule: pop one entry, or exit when the stack is empty.
    BackHandler {
        if (!navController.popBackStack()) {
            onExit()
        }
    }
    // Follows a requested screen, then tells the caller so it can clear the request.
    HandelNavigateAction(navController, systemSettingUiState.navigateToScreen) { onNavigateActionDone() }
}

/**
 * Only the ShutDown and Reboot states render a dialog, each with the device name in its
 * description. Any other state, such as Hidden, renders nothing. Confirm and dismiss are handled
 * by the caller, which hides the dialog.
 */
@Composable
fun PowerManagementDialogs(
    dialogState: PowerManagementDialogState,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    when (dialogState) {
        is PowerManagementDialogState.ShutDown -> {
            BeeMaterial3Dialog(
                title = stringResource(id = R.string.lib_bssettings_shutdown_title),
                text =
                stringResource(
                    id = R.string.lib_bssettings_shutdown_desc,
                    dialogState.deviceName,
                ),
                confirmButtonText = stringResource(id = R.string.lib_bssettings_shutdown),
                dismissButtonText = stringResource(id = R.string.str_cancel),
                confirmButton = onConfirm,
                onDismissRequest = onDismiss,
            )
        }

        is PowerManagementDialogState.Reboot -> {
            BeeMaterial3Dialog(
                title = stringResource(id = R.string.lib_bssettings_restart),
                text =
                stringResource(
                    id = R.string.lib_bssettings_restart_desc,
                    dialogState.deviceName,
                ),
                confirmButtonText = stringResource(id = R.string.lib_bssettings_restart),
                dismissButtonText = stringResource(id = R.string.str_cancel),
                confirmButton = onConfirm,
                onDismissRequest = onDismiss,
            )
        }

        else -> {}
    }
}

/**
 * Keeps its own expanded flag. When enabled is false the icon button cannot be pressed, so the
 * menu cannot open.
 */
@Composable
fun PowerManagementMenu(
    enabled: Boolean,
    onRebootClick: () -> Unit,
    onShutDownClick: () -> Unit,
) {
    var mExpanded by remember { mutableStateOf(false) }

    Box(contentAlignment = Alignment.TopStart) {
        IconButton(
            onClick = {
                mExpanded = true
            },
            enabled = enabled,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.lib_bssettings_ic_listmore),
                contentDescription = "more options",
            )
        }
        // Each item calls its callback first and then collapses the menu; tapping outside only
        // collapses it.
        DropdownMenu(expanded = mExpanded, onDismissRequest = { mExpanded = false }) {
            BeeMaterial3DropMenuItem(
                text = stringResource(id = R.string.lib_bssettings_restart),
                onClick = {
                    onRebootClick()
                    mExpanded = false
                },
            )
            BeeMaterial3DropMenuItem(
                text = stringResource(id = R.string.lib_bssettings_shutdown),
                onClick = {
                    onShutDownClick()
                    mExpanded = false
                },
            )
        }
    }
}

/**
 * With an empty popUpToRoute (the default) the route is only pushed. Otherwise entries are popped
 * up to and including popUpToRoute before pushing. For example, route "b" with popUpToRoute "a" on
 * stack [a, x] leaves [b].
 */
internal fun navigateToScreen(
    navController: NavController,
    route: String,
    popUpToRoute: String = "",
) {
    navController.navigate(route) {
        // An empty string is the signal to skip popUpTo, so a real route must not be empty.
        if (popUpToRoute.isNotEmpty()) {
            popUpTo(popUpToRoute) {
                inclusive = true
            }
        }

        // The start destination is read but not used
        navController.graph.startDestinationRoute

        // Restore state when reselecting a previously selected item
        restoreState = true
    }
}

/**
 * Has only an OK button. OK and an outside dismiss both call onDismiss, so the caller cannot tell
 * them apart.
 */
@Composable
fun ReminderDialog(
    title: String,
    description: String,
    onDismiss: () -> Unit,
) {
    BaseAlertDialog(
        title = { DialogTitle(text = title) },
        content = { DialogContent(text = description) },
        dismissButton = {},
        confirmButton = {
            DialogButton(
                text = stringResource(id = R.string.str_ok),
                onClick = onDismiss,
            )
        },
        onDismiss = onDismiss,
    )
}

/**
 * Title and message are string resource ids from the UI state. The only button and an outside
 * dismiss both end in onMessageDismiss.
 */
@Composable
private fun MessageDialog(
    dialog: SystemSettingUiState.MessageDialog,
    onMessageDismiss: () -> Unit,
) {
    BeeMaterial3Dialog(
        title = stringResource(id = dialog.titleResId),
        text = stringResource(id = dialog.messageResId),
        confirmButtonText = stringResource(id = R.string.str_ok),
        confirmButton = onMessageDismiss,
        onDismissRequest = onMessageDismiss,
    )
}

/**
 * The effect is keyed on navigateToScreen, so it runs once for each new value. If the caller sets
 * the same NavItem again without first clearing it to null, the key does not change and no
 * navigation happens.
 */
@Composable
private fun HandelNavigateAction(
    navController: NavController,
    navigateToScreen: NavItem?,
    onNavigateActionDone: () -> Unit,
) {
    LaunchedEffect(navigateToScreen) {
        // A null value means nothing is pending. The effect still restarts when the value returns
        // to null, but it does nothing then.
        if (navigateToScreen != null) {
            navigateToScreen(navController, navigateToScreen.screenRoute)
            // Called only after navigate returns, so the caller clears the request after the
            // navigation has been issued.
            onNavigateActionDone()
        }
    }
}
