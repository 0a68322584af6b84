/*
 * Builds the action list in the per-user bottom sheet for the user held in currentUser. Each
 * action first calls hideBottomSheet. It then either navigates to the invite route or sets one of
 * the shared MutableState flags so the caller can show the edit-description or delete dialog. The
 * caller owns these flags and the selected user; this class only reads them or sets them.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.common.BottomSheetButton
import com.zalvono.sylibx.beestation.settings.ui.common.Divider
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem

internal class UserListBottomSheetContent(
    private val hideBottomSheet: () -> Unit,
    private val navController: NavHostController,
    private val currentUser: MutableState<UserManagementUiState.User>,
    private val showEditDescriptionDialog: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The invite-again action is shown only for users in INVITING, INVITE_EXPIRED or
            // TO_BE_INVITED. A user in any other state gets only the edit and remove actions.
            val inviteUserState: UserManagementModel.State = currentUser.value.state
            if (inviteUserState == UserManagementModel.State.INVITING ||
                inviteUserState == UserManagementModel.State.INVITE_EXPIRED ||
                inviteUserState == UserManagementModel.State.TO_BE_INVITED
            ) {
                // The invite route shows a QR code only if uiState.inviteResult holds a user;
                // otherwise it pops itself right away.
                BottomSheetButton(
                    text = stringResource(R.string.lib_bssettings_user_invite_again),
                    iconPaint = painterResource(R.drawable.lib_bssettings_ic_share_android),
                    color = MaterialTheme.colorScheme.onSurface,
                    onClick = {
                        hideBottomSheet()

                        navController.navigate(NavItem.UserInvite.screenRoute)
                    },
                )
            }
            // This only sets the flag; whoever observes showEditDescriptionDialog is the one that
            // shows the dialog.
            BottomSheetButton(
                text = stringResource(R.string.lib_bssettings_user_edit_description),
                iconPaint = painterResource(R.drawable.lib_bssettings_ic_edit),
                color = MaterialTheme.colorScheme.onSurface,
                onClick = {
                    hideBottomSheet()
                    showEditDescriptionDialog.value = true
                },
            )
            // Separates the destructive remove action, drawn in the error color, from the other
            // actions.
            Divider(modifier = Modifier.padding(top = 16.dp, bottom = 16.dp))
            BottomSheetButton(
                text = stringResource(R.string.lib_bssettings_user_remove),
                color = MaterialTheme.colorScheme.error,
                iconPaint = painterResource(R.drawable.lib_bssettings_ic_delete),
                onClick = {
                    hideBottomSheet()
                    showDeleteDialog.value = true
                },
            )
        }
    }
}
