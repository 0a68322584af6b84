/*
 * Renders the delete-recordings dialog title from a string resource through DialogTitle.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

/**
 * Invoking the object runs the delegated lambda, so it must be called from a composition.
 */
internal object DeleteRecordingsDialogTitle : @Composable () -> Unit by(
    @Composable {
        DialogTitle(
            text = stringResource(R.string.delete_recordings_dialog_title),
        )
    }
)
