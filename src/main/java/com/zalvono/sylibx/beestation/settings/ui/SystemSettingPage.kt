/*
 * Connects SystemSettingScreen to the settings and software-update view models. The UI states come
 * in as parameters rather than being collected here. Screen events are mapped to view-model calls:
 * refreshes are chosen by route and snackbar resets by nav item, so each reaches the view model
 * that owns that screen. Both exit and opening the upgrading screen finish the activity. The
 * software-update view model is initialised once when the page enters composition.
 */
package com.zalvono.sylibx.beestation.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.domain.model.PowerAction
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem
import com.zalvono.sylibx.beestation.settings.ui.settings.PowerManagementDialogState
import com.zalvono.sylibx.beestation.settings.ui.settings.SystemSettingScreen
import com.zalvono.sylibx.beestation.settings.ui.settings.SystemSettingUiState
import com.zalvono.sylibx.beestation.settings.ui.settings.SystemSettingViewModel
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateUiState
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateViewModel

/**
 * The system setting screen wired to the activity's view models (the same instances, as the
 * activity is the owner).
 */
@Composable
fun SystemSettingPage(
    systemSettingActivity: SystemSettingActivity,
    settingsUiState: SystemSettingUiState,
    softwareUpdateUiState: SoftwareUpdateUiState,
) {
    // viewModel returns the instance held by the current ViewModelStoreOwner and uses the factory
    // only the first time.
    val settingsViewModel: SystemSettingViewModel = viewModel(factory = SystemSettingViewModel.Factory)
    val softwareUpdateViewModel: SoftwareUpdateViewModel = viewModel(factory = SoftwareUpdateViewModel.Factory)
    // The language code is read from resources during composition and is only passed on to
    // updateNow.
    val language = stringResource(R.string.lib_language_code__bsm)
    // With the Unit key this runs once per entry into composition and again only if the page
    // leaves and comes back.
    LaunchedEffect(Unit) { softwareUpdateViewModel.init() }

    // Only NotificationSettings is handled on nav item clicks; taps on other items do nothing
    // here.
    SystemSettingScreen(
        systemSettingUiState = settingsUiState,
        softwareUpdateUiState = softwareUpdateUiState,
        onNavItemClick = { if (it == NavItem.NotificationSettings) settingsViewModel.openNotificationSettings() },
        onCheckedChange = softwareUpdateViewModel::setAutoUpdate,
        onRefresh = { route ->
            when (route) {
                // A route that matches none of these three does nothing on refresh.
                NavItem.SystemInfo.screenRoute -> settingsViewModel.refreshSystemSetting()
                // Passes true while software-update initialisation is not complete. The value is
                // read from the softwareUpdateUiState of the composition that created this lambda.
                NavItem.SoftwareUpdate.screenRoute -> softwareUpdateViewModel.pullRefresh(!softwareUpdateUiState.isInitCompleted)
                NavItem.SoftwareUpgrading.screenRoute -> softwareUpdateViewModel.startCountdownIfNeed()
            }
        },
        onExit = systemSettingActivity::finish,
        onPowerDialogChange = {
            when (it) {
                is PowerManagementDialogState.Reboot -> settingsViewModel.checkToExecutePowerManagementAction(PowerAction.Reboot)
                is PowerManagementDialogState.ShutDown -> settingsViewModel.checkToExecutePowerManagementAction(PowerAction.ShutDown)
                // Hiding the dialog needs no action.
                PowerManagementDialogState.Hidden -> {}
            }
        },
        onVersionChange = softwareUpdateViewModel::setCurrentDetailVersion,
        onVersionAction = softwareUpdateViewModel::openReleaseNotePage,
        onInstallClick = softwareUpdateViewModel::startUpgrade,
        onDownloadClick = softwareUpdateViewModel::downloadNewVersion,
        onSoftwareUpdateOpen = softwareUpdateViewModel::resetSoftUpdateUiState,
        onNavigateActionDone = settingsViewModel::resetNavigateAction,
        onMessageDismiss = settingsViewModel::dismissMessageDialog,
        onUpgradingOpen = systemSettingActivity::finish,
        resetSnakeBar = {
            if (it == NavItem.SoftwareUpdate || it == NavItem.SoftwareUpgrading) {
                // Snackbars of the software update and upgrading screens belong to the
                // software-update view model; all other items go to the settings view model.
                softwareUpdateViewModel.resetSnakeBar()
            } else {
                settingsViewModel.resetSnakeBar()
            }
        },
        muteBeepAlert = settingsViewModel::muteBeepAlert,
        resetUiAction = settingsViewModel::resetUiAction,
        onDownloadCancelClick = softwareUpdateViewModel::cancelDownload,
        onUpdateNowClick = { softwareUpdateViewModel.updateNow(language, it) },
        onSoftwareUpdateDialogDismiss = softwareUpdateViewModel::dismissSoftwareUpdateDialog,
    )
}
