/*
 * Draws the send button's label, applying the same email emptiness test as
 * UserInviteByEmailSendButton so the label's color follows the button's enabled state.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.sylibx.beestation.resource.R

class UserInviteByEmailSendLabel(
    private val email: String,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The text is the same for every input; only the color changes.
        val label = stringResource(id = R.string.lib_bssettings_user_invite_by_email_send)
        val style = MaterialTheme.typography.labelLarge
        // Highlight the label only when an address has been entered
        val color = if (email.length > 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
        // For example, "" gives onSurfaceVariant and "a@b" gives primary, both in labelLarge
        // style.
        Text(
            text = label,
            color = color,
            style = style,
        )
    }
}
