/*
 * Builds the heading of the format-success dialog by resolving its title from string resources and
 * rendering it through the shared DialogTitle composable.
 */
package com.zalvono.bee.cam.ui.settings.sdcard

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

@Composable
fun FormatSuccessfullyDialogTitle() {
    val dialogTitle = stringResource(R.string.sdcard_action_format_successfully_dialog_title)
    DialogTitle(text = dialogTitle)
}
