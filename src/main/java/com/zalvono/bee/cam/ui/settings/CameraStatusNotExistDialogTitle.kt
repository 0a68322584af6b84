/*
 * Renders the camera-status-not-exist dialog title by resolving a string resource and passing it
 * to DialogTitle.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object CameraStatusNotExistDialogTitle : @Composable () -> Unit by(
    @Composable {
        DialogTitle(
            text = stringResource(R.string.camera_status_not_exist_dialog_title),
        )
    }
)
