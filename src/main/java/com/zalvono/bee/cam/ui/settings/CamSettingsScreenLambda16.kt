/*
 * Renders DialogTitle with the leave_page string resource, resolved at composition time; invoke
 * takes no parameters and keeps no state.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

internal object CamSettingsScreenLambda16 {
    @Composable
    fun invoke() {
        DialogTitle(
            text = stringResource(R.string.leave_page)
        )
    }
}
