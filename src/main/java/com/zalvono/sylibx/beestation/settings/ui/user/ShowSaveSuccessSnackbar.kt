/*
 * Shows the localized QR code save success message in the given snackbar host; show() suspends
 * until that snackbar is dismissed.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.zalvono.sylibx.beestation.resource.R

class ShowSaveSuccessSnackbar(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
) {
    suspend fun show() {
        snackbarHostState.showSnackbar(message = context.getString(R.string.lib_bssettings_user_invite_by_qrcode_save_success))
    }
}
