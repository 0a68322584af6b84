/*
 * Empty callback for user rows that need no action.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

internal val NoOpUserAction: (UserManagementUiState.User) -> Unit = {}
