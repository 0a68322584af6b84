/*
 * Text button showing the shared close string that calls onBackClick, so closing takes whatever
 * action the caller supplies for going back.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.zalvono.sylibx.beestation.resource.R

class UserInviteByQRCodeCloseButton(
    private val onBackClick: () -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        TextButton(
            onClick = onBackClick,
            content = { Text(text = stringResource(R.string.str_close), color = MaterialTheme.colorScheme.primary) },
        )
    }
}
