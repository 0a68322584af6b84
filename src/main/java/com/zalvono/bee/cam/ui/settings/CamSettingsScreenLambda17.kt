/*
 * Passes the confirm_lostchange string, looked up with stringResource in the current composition,
 * to DialogContent as its only argument.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

internal object CamSettingsScreenLambda17 {
    @Composable
    fun invoke() {
        DialogContent(
            text = stringResource(R.string.confirm_lostchange)
        )
    }
}
