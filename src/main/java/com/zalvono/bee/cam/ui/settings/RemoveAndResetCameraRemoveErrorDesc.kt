/*
 * Renders the remove-and-reset camera error description as DialogContent text taken from a string
 * resource.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object RemoveAndResetCameraRemoveErrorDesc : @Composable () -> Unit by(
    @Composable {
        /**
         * The text is passed as a plain string, without the HTML conversion used for the
         * delete-recordings message.
         */
        DialogContent(
            text = stringResource(R.string.remove_and_reset_camera_remove_error_desc),
        )
    }
)
