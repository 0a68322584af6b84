/*
 * Renders a notification settings screen with email and push switches, a notification-permission
 * hint, a history link, a dialog, pull-to-refresh and snackbars, all from one
 * NotificationSettingsUiState. The screen holds no state of its own. Every user action leaves
 * through a callback, and every visible change comes from the caller sending a new uiState.
 * NotificationSettingsScreen passes the state down through Content and SettingsList to the row
 * composables. It also hands snackbar and screen-enter/exit events back to the caller through
 * effects.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.settings

import android.Manifest
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.zalvono.sylibx.beestation.push.presentation.component.ButtonItem
import com.zalvono.sylibx.beestation.push.presentation.component.ClickableText
import com.zalvono.sylibx.beestation.push.presentation.component.Divider
import com.zalvono.sylibx.beestation.push.presentation.component.SwitchItem
import com.zalvono.sylibx.beestation.push.presentation.component.TipTextItem
import com.zalvono.sylibx.beestation.push.presentation.component.snackbar.SnackbarState
import com.zalvono.sylibx.beestation.push.presentation.sideeffect.observeScreenEnterAndExit
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * Every callback defaults to a no-op, so the previews below can call this with only a uiState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationSettingsScreen(
    uiState: NotificationSettingsUiState,
    onEmailNotificationSwitchCheckedChange: (Boolean) -> Unit = {},
    onPushNotificationSwitchCheckedChange: (Boolean) -> Unit = {},
    onNotificationHistoryItemClick: () -> Unit = {},
    onAllowNotificationPermissionClick: () -> Unit = {},
    onUpdateBSMDialogConfirmClick: () -> Unit = {},
    onUpdateBSMDialogDismissClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onScreenEnter: () -> Unit = {},
    onScreenExit: () -> Unit = {},
    onShowSnackbar: (SnackbarState) -> Unit = {},
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(id = R.string.lib_bssettings_notification_settings_title)
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
                expandedHeight = BeeTheme.topAppBarHeight.height
            )
        },
        content = { innerPadding ->
            Content(
                innerPadding = innerPadding,
                state = uiState,
                onEmailNotificationSwitchCheckedChange = onEmailNotificationSwitchCheckedChange,
                onPushNotificationSwitchCheckedChange = onPushNotificationSwitchCheckedChange,
                onNotificationHistoryItemClick = onNotificationHistoryItemClick,
                onAllowNotificationPermissionClick = onAllowNotificationPermissionClick
            )
        }
    )

    // Declared after the Scaffold, so the dialog draws over it. It stays up only while the flag is
    // true, so both dialog callbacks must lead the caller to clear isUpdateBSMDialogVisible, or
    // the dialog reappears on every recomposition.
    if (uiState.isUpdateBSMDialogVisible) {
        UpdateBSMDialog(
            onGoToUpdateClick = onUpdateBSMDialogConfirmClick,
            onNotNowClick = onUpdateBSMDialogDismissClick
        )
    }

    // Passes the enter and exit callbacks on to observeScreenEnterAndExit.
    observeScreenEnterAndExit(onScreenEnter = onScreenEnter, onScreenExit = onScreenExit)

    // A snackbar is requested only through this effect, keyed on uiState.snackbarState, not on
    // each recomposition.
    observeShowSnackbar(state = uiState.snackbarState, onShowSnackbar = onShowSnackbar)

    // The system back gesture goes to the same onBackClick as the toolbar arrow, so both exits
    // share one path.
    BackHandler(onBack = onBackClick)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Content(
    innerPadding: PaddingValues,
    state: NotificationSettingsUiState,
    onEmailNotificationSwitchCheckedChange: (Boolean) -> Unit = {},
    onPushNotificationSwitchCheckedChange: (Boolean) -> Unit = {},
    onNotificationHistoryItemClick: () -> Unit = {},
    onAllowNotificationPermissionClick: () -> Unit = {},
) {
    // onRefresh is empty, so the indicator only mirrors state.isRefreshing. Whatever sets that
    // flag lives with the caller, not with the pull gesture here.
    val refreshState = rememberPullRefreshState(refreshing = state.isRefreshing, onRefresh = {})
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .pullRefresh(refreshState, state.isPullRefreshEnable)
    ) {
        SettingsList(
            state = state,
            onEmailNotificationSwitchCheckedChange = onEmailNotificationSwitchCheckedChange,
            onPushNotificationSwitchCheckedChange = onPushNotificationSwitchCheckedChange,
            onNotificationHistoryItemClick = onNotificationHistoryItemClick,
            onAllowNotificationPermissionClick = onAllowNotificationPermissionClick
        )

        // Placed after SettingsList in the Box, so it draws above the list at the top centre.
        PullRefreshIndicator(
            refreshing = state.isRefreshing,
            state = refreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = MaterialTheme.colorScheme.primary
        )
    }
}

@Composable
private fun SettingsList(
    state: NotificationSettingsUiState,
    onEmailNotificationSwitchCheckedChange: (Boolean) -> Unit,
    onPushNotificationSwitchCheckedChange: (Boolean) -> Unit,
    onNotificationHistoryItemClick: () -> Unit,
    onAllowNotificationPermissionClick: () -> Unit,
) {
    LazyColumn {
        // All rows sit in one lazy item, so they compose together as a single block rather than
        // row by row.
        item {
            SwitchItem(
                switchText = stringResource(id = R.string.lib_bssettings_email_toggle_title),
                checked = state.emailNotificationSwitchState.isChecked,
                enabled = state.emailNotificationSwitchState.isEnable,
                onCheckedChange = onEmailNotificationSwitchCheckedChange
            )

            // The push switch, the permission hint and the divider appear or disappear together
            // under this one flag.
            if (state.isPushNotificationItemVisible) {
                SwitchItem(
                    switchText = stringResource(id = R.string.lib_bssettings_notification_toggle_title),
                    checked = state.pushNotificationSwitchState.isChecked,
                    enabled = state.pushNotificationSwitchState.isEnable,
                    onCheckedChange = onPushNotificationSwitchCheckedChange
                )

                // This row can still render nothing: below Android 13, or once the permission is
                // granted.
                NotificationPermissionTipTextItem(onClick = onAllowNotificationPermissionClick)

                Divider(modifier = Modifier.padding(vertical = 16.dp))
            }
            // The description tip is outside both conditions, so it shows in every state.
            TipTextItem(
                tipText = stringResource(id = R.string.lib_bssettings_notification_toggle_desc)
            )

            if (state.isNotificationHistoryItemVisible) {
                ButtonItem(
                    itemText = stringResource(id = R.string.lib_bssettings_notification_history),
                    onClick = onNotificationHistoryItemClick
                )
            }
        }
    }
}

/**
 * Decides whether the hint should show, then hands the text to the three-argument overload that
 * draws it. Overload resolution picks by parameter count.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun NotificationPermissionTipTextItem(
    onClick: () -> Unit,
) {
    // The notification runtime permission only exists from Android 13 on
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

    // isGranted is read at composition. The hint only disappears after a recomposition that sees a
    // granted status.
    val permissionState = rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
    val isGranted = permissionState.status.isGranted
    if (isGranted) return

    val highlightTxt = stringResource(id = R.string.lib_bssettings_notification_settings_desc_higtlight)
    // The highlight string is formatted into the full sentence and also passed on as the
    // highlight. The highlighted span is therefore the exact same text as part of the sentence,
    // whatever the locale.
    val text = stringResource(id = R.string.lib_bssettings_notification_settings_desc, highlightTxt)

    NotificationPermissionTipTextItem(
        text = text,
        highlightTxt = highlightTxt,
        onClick = onClick
    )
}

@Composable
private fun NotificationPermissionTipTextItem(
    text: String,
    highlightTxt: String,
    onClick: () -> Unit,
) {
    // A row with a 24 dp warning icon on the left and the clickable sentence filling the rest.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(id = R.drawable.lib_push_ic_partial_error),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        // weight(1f) gives the text all the width left after the icon, so long translations wrap
        // instead of pushing the icon off screen.
        ClickableText(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            highlightTexts = arrayOf(highlightTxt),
            textColor = MaterialTheme.colorScheme.onSurface,
            highlightColor = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium,
            onClick = { onClick() }
        )
    }
}

/**
 * Keying LaunchedEffect on the state means a snackbar is requested only when the value changes.
 * For example, A then null then A shows it twice, while A followed by an equal A shows it once. A
 * null state starts the effect but requests nothing.
 */
@Composable
private fun observeShowSnackbar(
    state: SnackbarState?,
    onShowSnackbar: (SnackbarState) -> Unit,
) {
    LaunchedEffect(state) {
        if (state != null) {
            onShowSnackbar(state)
        }
    }
}

@Preview
@Composable
private fun NotificationSettingsScreenPreview() {
    // The constructor is called with positional arguments, so the order must follow
    // NotificationSettingsUiState's parameter list. This preview has both switch rows enabled and
    // both visibility flags true.
    val state = NotificationSettingsUiState(
        NotificationSettingsUiState.SwitchState(
            false,
            true
        ),
        true,
        NotificationSettingsUiState.SwitchState(
            true,
            true
        ),
        true,
        false,
        false,
        false,
        null
    )

    BeeTheme {
        NotificationSettingsScreen(uiState = state)
    }
}

@Preview
@Composable
private fun NotificationSettingsScreenLoadingPreview() {
    // Both switch states are false and disabled, and the two flags that differ from the first
    // preview are true, to show the loading layout.
    val state = NotificationSettingsUiState(
        NotificationSettingsUiState.SwitchState(
            false,
            false
        ),
        true,
        NotificationSettingsUiState.SwitchState(
            false,
            false
        ),
        true,
        true,
        true,
        false,
        null
    )

    BeeTheme {
        NotificationSettingsScreen(uiState = state)
    }
}

@Preview
@Composable
private fun NotificationSettingsScreenLoadFailedPreview() {
    // Both visibility flags are false, so the push and history rows are hidden. The final argument
    // is a SimpleMessage with the loading-error string, which goes through observeShowSnackbar to
    // the default no-op onShowSnackbar.
    val state = NotificationSettingsUiState(
        NotificationSettingsUiState.SwitchState(
            false,
            true
        ),
        false,
        NotificationSettingsUiState.SwitchState(
            true,
            true
        ),
        false,
        false,
        false,
        false,
        SnackbarState.SimpleMessage(R.string.lib_bssettings_err_loading_data)
    )

    // BeeTheme wraps the screen so that BeeTheme.topAppBarHeight and the MaterialTheme colours
    // used inside it resolve to the app's theme.
    BeeTheme {
        NotificationSettingsScreen(uiState = state)
    }
}

@Preview
@Composable
private fun NotificationPermissionTipTextItemPreview() {
    BeeTheme {
        // Calls the drawing overload directly, skipping the SDK and permission checks, so the hint
        // renders in the preview whatever the preview device reports.
        NotificationPermissionTipTextItem(
            text = "Before SynoChat can send you any notifications, you will need to enable SynoChat push notifications in system settings.",
            highlightTxt = "enable SynoChat push notifications in system settings",
            onClick = {}
        )
    }
}
