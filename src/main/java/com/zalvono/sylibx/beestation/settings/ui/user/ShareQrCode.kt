package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.Context
import android.net.Uri
import com.zalvono.sylibx.beestation.settings.utils.QrCodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Shares the QR code image, then passes the result to onShareClick on the main thread
suspend fun shareQrCode(
    context: Context,
    content: String,
    customPainter: WrapperRememberBitmapPainter,
    onShareClick: (Uri, String) -> Unit
) {
    // This call stays on the caller's dispatcher, so callers may run the whole function off the
    // main thread.
    val (uri, filePath) = QrCodeUtils.share(
        context,
        content,
        customPainter.image
    )
    withContext(Dispatchers.Main) { onShareClick(uri, filePath) }
}
