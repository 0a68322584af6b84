package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class UserListBackButton(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Shows an IconButton that runs onBackClick; the icon comes from lambda_2.
        IconButton(
            onClick = onBackClick,
            content = `ComposableSingletons$UserManagementSubScreenKt`.lambda_2,
        )
    }
}
