/*
 * Shows the camera_status_unknow_dialog_title string as a DialogTitle; invoke takes no arguments,
 * so the text is fixed apart from locale.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object CamSettingsScreenLambda11 {
    @Composable
    fun invoke() {
        DialogTitle(
            text = stringResource(R.string.camera_status_unknow_dialog_title)
        )
    }
}
