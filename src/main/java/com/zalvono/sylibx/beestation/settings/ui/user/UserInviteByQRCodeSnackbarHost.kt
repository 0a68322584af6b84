/*
 * Shows messages passed to showSnackbar on snackbarHostState, such as the save success message, as
 * default Material 3 Snackbar composables.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.material3.Snackbar

class UserInviteByQRCodeSnackbarHost(
    private val snackbarHostState: SnackbarHostState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SnackbarHost(
            hostState = snackbarHostState,
            snackbar = { Snackbar(it) },
        )
    }
}
