package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Shows an IconButton that runs onBackClick; the icon comes from lambda_5.
 */
internal class UserTransferBackButton(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBackClick,
            content = `ComposableSingletons$UserManagementSubScreenKt`.lambda_5,
        )
    }
}
