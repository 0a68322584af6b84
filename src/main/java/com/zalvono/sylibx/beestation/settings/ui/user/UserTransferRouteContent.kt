/*
 * Shows the transfer-and-remove screen for the user in currentUser, passing transferUserList
 * through as the candidates. Choosing a delete type reports it through onDeleteUser together with
 * the current user, then pops one entry. The back button and system back both pop everything above
 * the user management route.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem

internal class UserTransferRouteContent(
    private val transferUserList: List<UserManagementUiState.User>,
    private val onDeleteUser: (
        deleteType: UserManagementUiState.DeleteType,
        currentUser: UserManagementUiState.User,
    ) -> Unit,
    private val navController: NavHostController,
    private val currentUser: MutableState<UserManagementUiState.User>,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        UserTransferAndRemoveScreen(
            user = currentUser.value,
            transferUserList = transferUserList,
            onDeleteClick = {
                onDeleteUser(
                    it,
                    currentUser.value,
                )
                navController.popBackStack()
            },
            onBackClick = {
                navController.popBackStack(
                    route = NavItem.UserManagement.screenRoute,
                    inclusive = false,
                    saveState = false,
                )
            },
        )
        // Makes system back match the back button instead of popping only this one entry.
        BackHandler(
            onBack = {
                navController.popBackStack(
                    route = NavItem.UserManagement.screenRoute,
                    inclusive = false,
                    saveState = false,
                )
            },
        )
    }
}
