/*
 * Immutable snapshot of the notification settings screen: separate SwitchState values carry the
 * checked and enabled flags for email and push, next to visibility flags, refresh flags, dialog
 * visibility and an optional snackbar.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.settings

import com.zalvono.sylibx.beestation.push.presentation.component.snackbar.SnackbarState

data class NotificationSettingsUiState(
    val emailNotificationSwitchState: SwitchState,
    val isPushNotificationItemVisible: Boolean,
    val pushNotificationSwitchState: SwitchState,
    val isNotificationHistoryItemVisible: Boolean,
    val isPullRefreshEnable: Boolean,
    val isRefreshing: Boolean,
    val isUpdateBSMDialogVisible: Boolean,
    val snackbarState: SnackbarState?,
) {
    data class SwitchState(
        val isChecked: Boolean,
        val isEnable: Boolean,
    )
}
