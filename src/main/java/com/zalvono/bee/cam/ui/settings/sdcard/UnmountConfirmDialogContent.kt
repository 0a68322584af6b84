/*
 * Builds the body of the unmount-confirmation dialog by resolving its confirmation message from
 * string resources and passing it to the shared DialogContent composable.
 */
package com.zalvono.bee.cam.ui.settings.sdcard

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent

@Composable
fun UnmountConfirmDialogContent() {
    val message = stringResource(R.string.sdcard_action_unmount_confirm_message)
    DialogContent(text = message)
}
