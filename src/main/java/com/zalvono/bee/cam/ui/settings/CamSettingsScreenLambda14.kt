/*
 * Supplies DialogTitle with the cam_settings_status_unavailable_alert_dialog_title text, read
 * through stringResource so it follows the current locale and device configuration.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object CamSettingsScreenLambda14 {
    @Composable
    fun invoke() {
        DialogTitle(
            text = stringResource(R.string.cam_settings_status_unavailable_alert_dialog_title)
        )
    }
}
