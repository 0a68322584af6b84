/*
 * Emits a DialogTitle whose text is the cam_settings_restart_dialog_title resource; stringResource
 * must run inside composition, which this @Composable invoke provides.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object CamSettingsScreenLambda19 {
    @Composable
    fun invoke() {
        DialogTitle(
            text = stringResource(R.string.cam_settings_restart_dialog_title)
        )
    }
}
