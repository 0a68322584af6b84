/*
 * Hands the stored file Uri and MIME type to the share callback on share().
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.net.Uri

class ShareQrCodeFile(
    private val onShareClick: (Uri, String) -> Unit,
    private val fileUri: Uri,
    private val mimeType: String,
) {
    suspend fun share() {
        onShareClick(fileUri, mimeType)
    }
}
