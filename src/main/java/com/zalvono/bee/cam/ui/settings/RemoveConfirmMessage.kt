/*
 * Renders the camera settings removal confirmation message as plain DialogContent text from a
 * string resource.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object RemoveConfirmMessage : @Composable () -> Unit by(
    @Composable {
        DialogContent(
            text = stringResource(R.string.cam_settings_remove_confirm_message),
        )
    }
)
