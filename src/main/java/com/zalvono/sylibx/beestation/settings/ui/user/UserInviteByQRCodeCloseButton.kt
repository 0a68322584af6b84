package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Row action that calls onBackClick, so it behaves exactly like the back icon.
 */
class UserInviteByQRCodeCloseButton(
    private val onBackClick: () -> Unit,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        TextButton(
            onClick = onBackClick,
            content = `ComposableSingletons$UserManagementSubScreenKt`.`lambda-13`,
        )
    }
}
