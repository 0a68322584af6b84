/*
 * Renders DialogContent with the camera_status_unknow_dialog_message string; the composable holds
 * no state, so every call shows the same localized text.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object CamSettingsScreenLambda13 {
    @Composable
    fun invoke() {
        DialogContent(
            text = stringResource(R.string.camera_status_unknow_dialog_message)
        )
    }
}
