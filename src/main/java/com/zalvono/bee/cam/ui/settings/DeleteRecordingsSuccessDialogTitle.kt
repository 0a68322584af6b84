/*
 * Renders the delete-recordings success dialog title by resolving a string resource and passing it
 * to DialogTitle.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object DeleteRecordingsSuccessDialogTitle : @Composable () -> Unit by(
    @Composable {
        /**
         * stringResource reads the current configuration, so the title follows a locale change on
         * recomposition.
         */
        DialogTitle(
            text = stringResource(R.string.delete_recordings_success_dialog_title),
        )
    }
)
