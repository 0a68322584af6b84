/*
 * Renders DialogContent with the cam_settings_restart_alert_message string; invoke belongs to a
 * Kotlin object, so callers reference the object without creating instances.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object CamSettingsScreenLambda20 {
    @Composable
    fun invoke() {
        DialogContent(
            text = stringResource(R.string.cam_settings_restart_alert_message)
        )
    }
}
