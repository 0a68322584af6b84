/*
 * Checks the email typed for the user being invited and shows a local error when the format is
 * invalid or another listed user already has that address. On success it calls onInviteUser with
 * an Email invite that carries the entered email and the shared description, then returns to the
 * user management route. The email, user and description MutableStates are shared with the other
 * destination contents, which fill them in before navigating here. Going back resets the email to
 * the user's stored one and returns to the invite route.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem

/** Content of the invite-by-email destination. */
internal class UserInviteByEmailDestinationContent(
    private val currentEmail: MutableState<String>,
    private val context: Context,
    private val uiState: UserManagementUiState,
    private val currentUser: MutableState<UserManagementUiState.User>,
    private val onInviteUser: (UserManagementUiState.InviteType, UserManagementUiState.User) -> Unit,
    private val navController: NavHostController,
    private val currentDescription: MutableState<String>
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Held with remember so it survives recomposition; each edit clears it, so a shown error
        // goes away as soon as the user types again.
        val errorMessage = remember { mutableStateOf<String?>(null) }
        UserInviteByEmailScreen(
            email = currentEmail.value,
            onEmailChange = {
                errorMessage.value = null
                currentEmail.value = it
            },
            onSendClick = {
                val email = currentEmail.value
                if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // Rejects an empty string or any text that does not match
                    // Patterns.EMAIL_ADDRESS, for example "abc".
                    errorMessage.value = context.getString(R.string.lib_bssettings_user_invite_by_email_invalid_format)
                } else if (uiState.users.find { it != currentUser.value && it.email == email } != null) {
                    errorMessage.value = context.getString(R.string.lib_bssettings_user_invite_by_email_exist)
                } else {
                    // copy keeps every other field of currentUser, which is EMPTY_USER for a new
                    // invite.
                    onInviteUser(
                        UserManagementUiState.InviteType.Email,
                        currentUser.value
                            .copy(
                                email = email,
                                description = currentDescription.value
                            )
                    )
                    // With inclusive false, this drops the invite and email screens and leaves
                    // UserManagement on top.
                    navController.popBackStack(NavItem.UserManagement.screenRoute, false)
                }
            },
            onBackClick = {
                currentEmail.value = currentUser.value.email
                navController.popBackStack(NavItem.UserInvite.screenRoute, false)
            },
            error = errorMessage.value
        )
        // System back behaves like onBackClick: the typed email is discarded so the next visit
        // starts from the stored address.
        BackHandler {
            currentEmail.value = currentUser.value.email
            navController.popBackStack(NavItem.UserInvite.screenRoute, false)
        }
    }
}
