/*
 * Renders a software-update settings screen in Jetpack Compose from one SoftwareUpdateUiState and
 * passes every user action to callbacks supplied by the caller, so the screen never changes state
 * itself. SoftwareUpdateScreen puts a Scaffold with a top bar around Content. Content stacks a
 * pull-to-refresh indicator over a LazyColumn with three items: the auto-update switch,
 * SoftwareInfo, and the manual update controls picked by the current UpgradeState. A confirmation
 * dialog is drawn over the screen while the state asks for it. A keyed LaunchedEffect shows a
 * one-shot snackbar and then calls back so the caller can clear the message.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.ui.common.DialogButton
import com.zalvono.sylibx.beestation.settings.ui.common.BeeSettingTopBar
import com.zalvono.sylibx.beestation.settings.ui.common.DividerLine
import com.zalvono.sylibx.beestation.push.presentation.component.ButtonItem
import com.zalvono.sylibx.beestation.settings.ui.common.SectionTitleItem
import com.zalvono.sylibx.beestation.settings.ui.common.SwitchItem
import com.zalvono.sylibx.beestation.push.presentation.component.TipTextItem
import com.zalvono.sylibx.beestation.settings.ui.user.BaseAlertDialog
import com.zalvono.sylibx.beestation.settings.ui.user.DialogContent
import com.zalvono.sylibx.beestation.settings.ui.user.DialogTitle
import com.zalvono.sylibx.beestation.resource.R

/**
 * Entry composable that wires each callback to the part that triggers it. The dialog and the
 * snackbar depend only on the uiState fields they read, so the caller controls them by changing
 * the state.
 */
@Composable
fun SoftwareUpdateScreen(
    uiState: SoftwareUpdateUiState,
    snackbarHostState: SnackbarHostState,
    onPullRefresh: () -> Unit = { },
    navigateToVersionDetail: (SoftwareUpdateVersion) -> Unit,
    onAutoUpdateChange: (Boolean) -> Unit = { },
    onResetSnackBar: () -> Unit = { },
    onDownloadClick: () -> Unit,
    onDownloadCancelClick: () -> Unit,
    onUpdateNowClick: () -> Unit,
    onSoftwareUpdateDialogConfirm: () -> Unit,
    onSoftwareUpdateDialogDismiss: () -> Unit,
    onBackClick: () -> Unit = {},
) {
    // The padding values Scaffold passes in are applied to Content so that the list starts below
    // the top bar.
    Scaffold(modifier = Modifier.safeDrawingPadding(), topBar = {
        BeeSettingTopBar(
            titleText = stringResource(R.string.lib_bssettings_software_update_title),
            onBackClick = onBackClick
        )
    }, content = { paddingValues ->
        Content(
            modifier = Modifier.padding(paddingValues),
            state = uiState,
            onPullRefresh = onPullRefresh,
            navigateToVersionDetail = navigateToVersionDetail,
            onAutoUpdateChange = onAutoUpdateChange,
            onDownloadClick = onDownloadClick,
            onDownloadCancelClick = onDownloadCancelClick,
            onUpdateNowClick = onUpdateNowClick,
        )
    })

    // The dialog stays on screen for as long as this flag is true, so the confirm and dismiss
    // callbacks have to clear it in the caller's state.
    if (uiState.showSoftUpdateDialog) {
        SoftwareUpdateDialog(
            title = stringResource(R.string.lib_bssettings_upgrade_dialog_title),
            text = stringResource(R.string.lib_bssettings_upgrade_dialog_message),
            onConfirm = onSoftwareUpdateDialogConfirm,
            onDismiss = onSoftwareUpdateDialogDismiss,
        )
    }

    // 處理 Snackbar
    handleSnackBarFromUiState(
        state = uiState,
        snackbarHostState = snackbarHostState,
        onResetSnackBar = onResetSnackBar
    )
}

/**
 * Private body that ties pull-to-refresh to state.isLoading and lays out the three list items.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Content(
    modifier: Modifier = Modifier,
    state: SoftwareUpdateUiState,
    onPullRefresh: () -> Unit,
    navigateToVersionDetail: (SoftwareUpdateVersion) -> Unit,
    onAutoUpdateChange: (Boolean) -> Unit,
    onDownloadClick: () -> Unit,
    onDownloadCancelClick: () -> Unit,
    onUpdateNowClick: () -> Unit,
) {
    // Loading is driven only by state.isLoading. The pull gesture just calls onPullRefresh, and
    // the indicator keeps spinning until the caller sets isLoading back to false.
    val pullRefreshState =
        rememberPullRefreshState(refreshing = state.isLoading, onRefresh = onPullRefresh)
    // Because pullRefresh is disabled while isLoading is true, pulling again during a refresh does
    // not call onPullRefresh a second time.
    Box( // Box is used to overlay PullRefreshIndicator on LazyColumn
        modifier = modifier
            .zIndex(-1f)
            .fillMaxSize()
            .pullRefresh(pullRefreshState, enabled = !state.isLoading)
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopCenter
    ) {
        LazyColumn(
            content = {
                item {
                    // The switch shows as on only when remote data has loaded and the model's
                    // autoUpdateState is true. For example, a model holding true still shows as
                    // off while isRemoteDataLoaded is false.
                    SoftwareUpdate(
                        enabled = state.enableUIAction,
                        checked = state.isRemoteDataLoaded && state.softwareUpdateModel.autoUpdateState,
                        onCheckedChange = onAutoUpdateChange
                    )
                }
                item {
                    SoftwareInfo(uiState = state, onClick = navigateToVersionDetail)
                }
                item {
                    ManualUpdate(
                        state = state,
                        onDownloadClick = onDownloadClick,
                        onDownloadCancelClick = onDownloadCancelClick,
                        onUpdateNowClick = onUpdateNowClick
                    )
                }
            })
        // It is declared after the LazyColumn, so it draws on top of the list, and the Box's
        // contentAlignment places it at the top center.
        PullRefreshIndicator(
            refreshing = state.isLoading,
            state = pullRefreshState,
            modifier = Modifier,
        )
    }
}

/**
 * Shows the manual update controls for the current UpgradeState, followed by a divider and a tip
 * that are always shown.
 */
@Composable
fun ManualUpdate(
    state: SoftwareUpdateUiState,
    onDownloadClick: () -> Unit,
    onDownloadCancelClick: () -> Unit,
    onUpdateNowClick: () -> Unit,
) {
    // The when has no else branch. Any UpgradeState other than the three listed adds nothing here,
    // and neither does any state before remote data has loaded.
    when {
        // This check comes first, so no status is acted on until isRemoteDataLoaded is true.
        !state.isRemoteDataLoaded -> Unit
        state.currentUpdateStatus == UpgradeState.PrepareDownloading -> {
            Text(
                text = stringResource(R.string.lib_bssettings_download_description),
                modifier = Modifier.padding(start = 16.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )
            Button(
                modifier = Modifier.padding(start = 16.dp, top = 8.dp),
                onClick = onDownloadClick,
                enabled = state.enableUIAction
            ) {
                Text(stringResource(R.string.lib_bssettings_download))
            }
        }

        state.currentUpdateStatus == UpgradeState.Downloading -> {
            Text(
                text = stringResource(R.string.lib_bssettings_download_description),
                modifier = Modifier.padding(start = 16.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The progress percentage is passed as the format argument of the string resource.
            Text(
                text = stringResource(
                    id = R.string.lib_bssettings_downloading_percentage,
                    state.downloadProgress.percentage
                ),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
            )

            // Unlike the Download and Update Now buttons, this cancel button does not depend on
            // enableUIAction.
            ButtonItem(itemText = stringResource(R.string.str_cancel), onClick = onDownloadCancelClick)
        }

        state.currentUpdateStatus == UpgradeState.PrepareUpgrading -> {
            Text(
                text = stringResource(R.string.lib_bssettings_update_temporary_unavailable_message),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
            Button(
                modifier = Modifier.padding(start = 16.dp, top = 8.dp),
                onClick = onUpdateNowClick,
                enabled = state.enableUIAction,
            ) {
                Text(stringResource(R.string.lib_bssettings_update_now))
            }
        }
    }

    // These run after the when, so they appear even when no branch added anything.
    DividerLine(modifier = Modifier.padding(vertical = 16.dp))
    TipTextItem(tipText = stringResource(R.string.lib_bssettings_software_version_description))
}

/**
 * Shows each snackbar message resource once and then asks the caller to clear it.
 */
@Composable
private fun handleSnackBarFromUiState(
    state: SoftwareUpdateUiState, snackbarHostState: SnackbarHostState,
    onResetSnackBar: () -> Unit
) {
    val context = LocalContext.current

    // 當 snakeBarMessageRes 改變時觸發
    LaunchedEffect(state.snakeBarMessageRes) {
        // showSnackbar suspends until the snackbar is dismissed or times out, and only then is
        // onResetSnackBar called. If the key changes first, the coroutine is cancelled and the
        // reset for the earlier message is skipped. Resetting to null also changes the key, so the
        // same resource can be shown again later.
        state.snakeBarMessageRes?.let { resId ->
            val message = context.getString(resId)
            snackbarHostState.showSnackbar(message)
            onResetSnackBar()
        }
    }
}


/**
 * Section with the auto-update switch. Whether the switch is enabled and checked is passed in by
 * the caller rather than read from the state here.
 */
@Composable
fun SoftwareUpdate(
    enabled: Boolean,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SectionTitleItem(stringResource(R.string.lib_bssettings_system_update), false)
        SwitchItem(
            switchText = stringResource(R.string.lib_bssettings_auto_update),
            checked = checked,
            enabled = enabled,
            onCheckedChange = onCheckedChange,
        )
        TipTextItem(tipText = stringResource(R.string.lib_bssettings_auto_update_description))
        DividerLine(modifier = Modifier.padding(vertical = 16.dp))
    }
}

/**
 * Two-button confirmation dialog. Confirm calls onConfirm and then onDismiss, so the dialog also
 * closes after confirming. The cancel button and BaseAlertDialog's own dismiss path call only
 * onDismiss.
 */
@Composable
fun SoftwareUpdateDialog(
    title: String,
    text: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit = { },
) {
    BaseAlertDialog(
        title = {
            DialogTitle(text = title)
        },
        content = {
            DialogContent(text = text)
        },
        dismissButton = {
            DialogButton(
                text = stringResource(R.string.lib_bssettings_upgrade_dialog_cancel),
                onClick = onDismiss
            )
        },
        confirmButton = {
            DialogButton(
                text = stringResource(R.string.lib_bssettings_upgrade_dialog_update),
                onClick = {
                    onConfirm()
                    onDismiss()
                }
            )
        },
        onDismiss = onDismiss,
    )
}
