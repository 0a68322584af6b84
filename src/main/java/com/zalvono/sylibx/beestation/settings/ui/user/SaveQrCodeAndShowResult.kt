/*
 * Saves the QR code image through QrCodeUtils and then announces success in a snackbar, so save()
 * must run inside a coroutine.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.zalvono.sylibx.beestation.settings.utils.QrCodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveQrCodeAndShowResult(
    private val context: Context,
    private val content: String,
    private val customPainter: WrapperRememberBitmapPainter,
    private val snackbarHostState: SnackbarHostState,
) {
    suspend fun save() {
        // Runs on the caller's dispatcher; if this call throws, the snackbar step is never
        // reached.
        QrCodeUtils.save(context, content, customPainter.image)
        // The snackbar has to be shown from the main thread
        withContext(Dispatchers.Main) {
            ShowSaveSuccessSnackbar(snackbarHostState, context).show()
        }
    }
}
