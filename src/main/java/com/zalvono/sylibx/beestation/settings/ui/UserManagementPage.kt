/*
 * Forwards the user management state and callbacks unchanged to UserManagementScreen, only
 * renaming them (onUpdateInviteUser to onUpdateUser, onRefresh to onPullRefresh). The back action
 * finishes the given activity.
 */
package com.zalvono.sylibx.beestation.settings.ui

import androidx.compose.runtime.Composable
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementScreen
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.DeleteType
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.InviteType
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.User

/** The user management screen; back leaves the activity. */
@Composable
fun UserManagementPage(
    systemSettingActivity: SystemSettingActivity,
    userManagementUiState: UserManagementUiState,
    onInviteUser: (InviteType, User, String) -> Unit,
    onUpdateInviteUser: (User) -> Unit,
    onDeleteInviteUser: (DeleteType, User) -> Unit,
    onRefresh: () -> Unit,
    onResetUiAction: () -> Unit,
) {
    UserManagementScreen(
        uiState = userManagementUiState,
        onInviteUser = onInviteUser,
        onUpdateUser = onUpdateInviteUser,
        onDeleteUser = onDeleteInviteUser,
        onPullRefresh = onRefresh,
        onBackClick = systemSettingActivity::finish,
        resetUiAction = onResetUiAction,
    )
}
