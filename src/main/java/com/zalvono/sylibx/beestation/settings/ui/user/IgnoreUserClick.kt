/*
 * Supplies a user-click callback that accepts any user and does nothing.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

internal object IgnoreUserClick : (UserManagementUiState.User) -> Unit {
    override fun invoke(it: UserManagementUiState.User) = Unit
}
