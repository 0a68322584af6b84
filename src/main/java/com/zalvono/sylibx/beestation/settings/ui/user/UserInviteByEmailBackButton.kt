/*
 * Back icon button that calls onBackClick when tapped; as a @Composable () -> Unit it can be
 * passed directly into a slot that expects a composable lambda.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.res.painterResource
import com.zalvono.sylibx.beestation.resource.R

class UserInviteByEmailBackButton(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBackClick,
            content = { Icon(painter = painterResource(R.drawable.lib_bssettings_ic_back), tint = MaterialTheme.colorScheme.onSurface, contentDescription = null) },
        )
    }
}
