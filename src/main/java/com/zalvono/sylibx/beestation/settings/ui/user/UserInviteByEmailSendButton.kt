/*
 * Text button that calls onSendClick, is enabled only when email is non-empty, and draws its label
 * with UserInviteByEmailSendLabel.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class UserInviteByEmailSendButton(
    private val onSendClick: () -> Unit,
    private val email: String,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        TextButton(
            onClick = onSendClick,
            enabled = email.length > 0,
            content = UserInviteByEmailSendLabel(email),
        )
    }
}
