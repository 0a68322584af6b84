/*
 * Offers invite methods for currentUser and treats the invite as new when that user equals
 * EMPTY_USER. It edits the shared description in place. Link and QR code send the invite at once
 * with a blank email and the current description, then pop back to user management. Email only
 * navigates to the email destination, which reads the same shared states and sends the invite
 * itself after validation. Back pops to user management.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem

/** Content of the invite destination; the user is new when it is the empty user. */
internal class UserInviteDestinationContent(
    private val currentUser: MutableState<UserManagementUiState.User>,
    private val onInviteUser: (UserManagementUiState.InviteType, UserManagementUiState.User) -> Unit,
    private val navController: NavHostController,
    private val currentDescription: MutableState<String>
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // This value is read once per composition, so the click lambdas use this snapshot, while
        // the description is read live when clicked.
        val user = currentUser.value
        UserInviteScreen(
            user == UserManagementUiState.User.EMPTY_USER,
            defaultDescription = currentDescription.value,
            onDescriptionChange = { newValue ->
                currentDescription.value = newValue.takeIfLegalLength() ?: currentDescription.value
            },
            onClick = { inviteType ->
                when (inviteType) {
                    UserManagementUiState.InviteType.Link -> {
                        // The email is blanked because a link invite carries no address; the QR
                        // branch below does the same.
                        onInviteUser(
                            UserManagementUiState.InviteType.Link,
                            user
                                .copy(
                                    email = "",
                                    description = currentDescription.value
                                )
                        )
                        // With inclusive false, this pops down to UserManagement and keeps it as
                        // the visible screen.
                        navController.popBackStack(NavItem.UserManagement.screenRoute, false)
                    }

                    UserManagementUiState.InviteType.QrCode -> {
                        onInviteUser(
                            UserManagementUiState.InviteType.QrCode,
                            user
                                .copy(
                                    email = "",
                                    description = currentDescription.value
                                )
                        )
                        navController.popBackStack(NavItem.UserManagement.screenRoute, false)
                    }

                    // No invite is sent here; the email destination calls onInviteUser only once
                    // the address is valid.
                    UserManagementUiState.InviteType.Email -> navController.navigate(NavItem.UserInviteByEmail.screenRoute)
                }
            },
            onBackClick = {
                navController.popBackStack(NavItem.UserManagement.screenRoute, false)
            }
        )
        // System back mirrors onBackClick and leaves the shared description as edited.
        BackHandler {
            navController.popBackStack(NavItem.UserManagement.screenRoute, false)
        }
    }
}
