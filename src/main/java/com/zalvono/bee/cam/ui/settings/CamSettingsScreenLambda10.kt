/*
 * Emits DialogContent with the camera_status_not_exist_dialog_message text, which stringResource
 * resolves for the current locale, and takes no parameters.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object CamSettingsScreenLambda10 {
    @Composable
    fun invoke() {
        DialogContent(
            text = stringResource(R.string.camera_status_not_exist_dialog_message)
        )
    }
}
