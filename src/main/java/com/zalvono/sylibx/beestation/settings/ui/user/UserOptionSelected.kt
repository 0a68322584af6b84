/*
 * A select callback bound to one user: it ignores its argument and always passes the stored user
 * to onOptionSelected.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

internal class UserOptionSelected(
    private val onOptionSelected: (UserManagementUiState.User) -> Unit,
    private val user: UserManagementUiState.User,
) : (UserManagementUiState.User) -> Unit {
    override fun invoke(it: UserManagementUiState.User) = onOptionSelected(user)
}
