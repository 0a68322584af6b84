/*
 * Renders the user list and turns its clicks into writes to shared states that the invite
 * destinations, the state dialog and the bottom sheet read. Each handler sets the email,
 * description and user it needs before it navigates or shows anything, so the next screen opens
 * with the chosen user's values. Refresh and back are passed through unchanged.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem

/** Content of the user list destination. */
internal class UserListDestinationContent(
    private val snackbarHostState: SnackbarHostState,
    private val uiState: UserManagementUiState,
    private val currentUser: MutableState<UserManagementUiState.User>,
    private val showStateDetailDialog: MutableState<Boolean>,
    private val showBottomSheet: MutableState<Boolean>,
    private val currentDescription: MutableState<String>,
    private val currentEmail: MutableState<String>,
    private val context: Context,
    private val navController: NavHostController,
    private val onPullRefresh: () -> Unit,
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        UserListScreen(
            uiState = uiState,
            snackbarHostState = snackbarHostState,
            onClickInvite = {
                if (!uiState.isMaxInviteUserReach()) {
                    currentEmail.value = ""
                    // The default label is the users string plus the current list size, so with 3
                    // users it ends in " 3".
                    currentDescription.value = "${context.getString(R.string.lib_bssettings_users)} ${uiState.users.size}"
                    // EMPTY_USER is what tells the invite destination that this is a new invite.
                    currentUser.value = UserManagementUiState.User.EMPTY_USER
                    navController.navigate(NavItem.UserInvite.screenRoute)
                }
            },
            // An unlinked user's share button invites that user again, as the row menu's "Invite again" does.
            onClickInviteUser = {
                currentEmail.value = it.email
                currentDescription.value = it.description
                currentUser.value = it
                navController.navigate(NavItem.UserInvite.screenRoute)
            },
            onClickInfo = {
                currentUser.value = it
                showStateDetailDialog.value = true
            },
            onClickMore = {
                currentEmail.value = it.email
                currentDescription.value = it.description
                currentUser.value = it
                showBottomSheet.value = true
            },
            onPullRefresh = onPullRefresh,
            onBackClick = onBackClick
        )
    }
}
