package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Navigation icon for the email invite top bar; taps go straight to onBackClick.
 */
class UserInviteByEmailBackButton(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBackClick,
            content = `ComposableSingletons$UserManagementSubScreenKt`.`lambda-10`,
        )
    }
}
