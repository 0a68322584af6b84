/*
 * Shows a back-arrow icon button that passes each tap straight to the caller's onBackClick, with
 * no navigation logic of its own.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun UserInviteBackButton(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        // A null contentDescription gives screen readers no label for the arrow.
        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
    }
}
