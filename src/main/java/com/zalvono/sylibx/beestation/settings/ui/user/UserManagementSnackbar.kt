/*
 * Shows a message-only snackbar on the given host, suspending until the snackbar is dismissed.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.material3.SnackbarHostState

suspend fun showUserManagementSnackbar(
    snackbarHostState: SnackbarHostState,
    message: String
) {
    snackbarHostState.showSnackbar(
        message = message,
    )
}
