package com.zalvono.bee.cam.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton

// Asks whether unsaved changes should be discarded; confirming also closes the dialog.
@Composable
private fun DirtyDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Cancel and a dismissal from outside both call only onDismiss, so neither discards anything.
    // On confirm, onConfirm runs first, so the discard happens before onDismiss closes the dialog.
    BaseAlertDialog(
        title = { Text(text = stringResource(R.string.str_discard_chg_title)) },
        content = { Text(text = stringResource(R.string.str_discard_chg_desc)) },
        dismissButton = {
            DialogTextButton(text = stringResource(id = R.string.str_cancel), onClick = onDismiss)
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(id = R.string.str_ok),
                onClick = {
                    onConfirm()
                    onDismiss()
                }
            )
        },
        onDismiss = onDismiss
    )
}
