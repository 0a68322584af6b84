/*
 * Renders the camera settings removal success dialog title by resolving a string resource into
 * DialogTitle.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object RemoveSuccessDialogTitle : @Composable () -> Unit by(
    @Composable {
        DialogTitle(
            text = stringResource(R.string.cam_settings_remove_success_dialog_title),
        )
    }
)
