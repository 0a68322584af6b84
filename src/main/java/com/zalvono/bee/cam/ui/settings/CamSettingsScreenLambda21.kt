/*
 * Holds a composable lambda that draws a dialog title from the localized
 * cam_settings_remove_dialog_title string resource.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

/**
 * Being a value with no parameters, the lambda can be passed to any slot that takes a composable.
 */
internal val CamSettingsScreenLambda21: @Composable () -> Unit = {
    DialogTitle(
        text = stringResource(id = R.string.cam_settings_remove_dialog_title)
    )
}
