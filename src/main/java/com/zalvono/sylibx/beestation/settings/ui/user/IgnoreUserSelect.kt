/*
 * Supplies a user-select callback that ignores the given user and does nothing.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

internal object IgnoreUserSelect : (UserManagementUiState.User) -> Unit {
    override fun invoke(it: UserManagementUiState.User) = Unit
}
