/*
 * Renders the camera settings removal success message as plain DialogContent text from a string
 * resource.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object RemoveSuccessMessage : @Composable () -> Unit by(
    @Composable {
        DialogContent(
            text = stringResource(R.string.cam_settings_remove_success_message),
        )
    }
)
