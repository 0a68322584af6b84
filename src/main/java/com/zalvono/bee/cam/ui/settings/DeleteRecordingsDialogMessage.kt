/*
 * Renders the delete-recordings dialog body by resolving its string resource and passing it to
 * DialogContent.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent
import com.zalvono.bee.cam.ui.extension.toHtmlAnnotatedString

internal object DeleteRecordingsDialogMessage : @Composable () -> Unit by(
    @Composable {
        DialogContent(
            text = stringResource(R.string.delete_recordings_dialog_message)
                .toHtmlAnnotatedString(),
        )
    }
)
