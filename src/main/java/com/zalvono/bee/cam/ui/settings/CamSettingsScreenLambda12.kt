/*
 * Passes the cam_settings_disable_dialog_title resource, resolved by stringResource for the active
 * configuration, to DialogTitle with no other inputs or state.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object CamSettingsScreenLambda12 {
    @Composable
    fun invoke() {
        DialogTitle(
            text = stringResource(R.string.cam_settings_disable_dialog_title)
        )
    }
}
