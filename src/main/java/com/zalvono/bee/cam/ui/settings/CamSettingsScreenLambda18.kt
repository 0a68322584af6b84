/*
 * Shows the cam_settings_disable_alert_message text through DialogContent; because invoke is
 * @Composable, it may only be called from another composable function.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object CamSettingsScreenLambda18 {
    @Composable
    fun invoke() {
        DialogContent(
            text = stringResource(R.string.cam_settings_disable_alert_message)
        )
    }
}
