/*
 * Emits DialogContent holding the cam_settings_status_unavailable_alert_desc string; the resource
 * id is fixed, so only resource qualifiers such as locale change what appears.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object CamSettingsScreenLambda15 {
    @Composable
    fun invoke() {
        DialogContent(
            text = stringResource(R.string.cam_settings_status_unavailable_alert_desc)
        )
    }
}
