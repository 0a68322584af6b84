/*
 * Renders one lazy-list item with a description, a QR code image and Save and Share buttons. The
 * image on screen and the image handed to QrCodeUtils both come from the same customPainter
 * wrapper. Each button launches a coroutine on the constructor's scope that does file work on the
 * IO dispatcher, then switches to Main. Save then shows a snackbar, and Share passes the result to
 * onShareClick.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.utils.QrCodeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class UserInviteByQRCodeItemContent(
    private val customPainter: WrapperRememberBitmapPainter,
    private val scope: CoroutineScope,
    private val context: Context,
    private val content: String,
    private val onShareClick: (Uri, String) -> Unit,
    private val snackbarHostState: SnackbarHostState,
) {

    /**
     * Called inside a lazy list item. The parameter named scope shadows the CoroutineScope field,
     * which is why the handlers below qualify it with this@UserInviteByQRCodeItemContent.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_description),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Image(
            modifier = Modifier
                .padding(top = 20.dp, bottom = 32.dp)
                .fillMaxWidth(),
            painter = customPainter.painter,
            contentDescription = null,
        )
        ActionButton(
            modifier = Modifier.padding(horizontal = 40.dp),
            text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_save),
        ) {
            // Save the QR code off the main thread, then report success on the main thread
            this@UserInviteByQRCodeItemContent.scope.launch(Dispatchers.IO) {
                // If save throws, the coroutine ends here and no success snackbar is shown.
                QrCodeUtils.save(context, content, customPainter.image)
                withContext(Dispatchers.Main) {
                    // showSnackbar suspends until the snackbar is dismissed, which keeps this
                    // coroutine alive until then.
                    snackbarHostState.showSnackbar(
                        context.getString(R.string.lib_bssettings_user_invite_by_qrcode_save_success)
                    )
                }
            }
        }
        ActionButton(
            modifier = Modifier.padding(start = 40.dp, top = 16.dp, end = 40.dp, bottom = 36.dp),
            text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_share),
        ) {
            this@UserInviteByQRCodeItemContent.scope.launch(Dispatchers.IO) {
                // The returned pair is destructured into the file's Uri and its MIME type.
                val (fileUri, mimeType) = QrCodeUtils.share(context, content, customPainter.image)
                withContext(Dispatchers.Main) {
                    // The callback runs on Main so the caller can start UI work, such as a share
                    // intent, directly.
                    onShareClick(fileUri, mimeType)
                }
            }
        }
    }
}
