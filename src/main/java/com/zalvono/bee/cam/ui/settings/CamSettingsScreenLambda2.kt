/*
 * Feeds DialogTitle the continue_removing_dialog_title string, resolved from app resources for the
 * current locale each time the stateless invoke composes.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object CamSettingsScreenLambda2 {
    @Composable
    fun invoke() {
        DialogTitle(
            text = stringResource(R.string.continue_removing_dialog_title)
        )
    }
}
