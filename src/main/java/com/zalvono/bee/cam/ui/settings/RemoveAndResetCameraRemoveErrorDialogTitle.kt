/*
 * Renders the remove-and-reset camera error dialog title, resolving its string resource into
 * DialogTitle.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

/**
 * Being an object, one shared instance serves every caller, and it holds no state of its own.
 */
internal object RemoveAndResetCameraRemoveErrorDialogTitle : @Composable () -> Unit by(
    @Composable {
        DialogTitle(
            text = stringResource(R.string.remove_and_reset_camera_remove_error_dialog_title),
        )
    }
)
