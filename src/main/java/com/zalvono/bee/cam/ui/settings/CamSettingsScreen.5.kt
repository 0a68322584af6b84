package com.zalvono.bee.cam.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.ActionBottomSheetModal
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton

@Composable
private fun DisableCameraDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Confirm calls onConfirm and then onDismiss, so disabling also closes the dialog; back or
    // outside taps only dismiss.
    BaseAlertDialog(
        content = { Text(text = stringResource(R.string.str_disable_camera_dialog_title)) },
        supportText = { Text(text = stringResource(R.string.str_disable_camera_dialog_message)) },
        dismissButton = { DialogTextButton(text = stringResource(R.string.str_cancel), onClick = onDismiss) },
        confirmButton = { DialogTextButton(text = stringResource(R.string.str_disable), onClick = { onConfirm(); onDismiss() }) },
        onDismissRequest = onDismiss,
    )
}

@Composable
private fun RestartCameraDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // As with disabling, confirming runs onConfirm before onDismiss, so the dialog closes right
    // after the restart is requested.
    BaseAlertDialog(
        content = { Text(text = stringResource(R.string.str_restart_camera_dialog_title)) },
        supportText = { Text(text = stringResource(R.string.str_restart_camera_dialog_message)) },
        dismissButton = { DialogTextButton(text = stringResource(R.string.str_cancel), onClick = onDismiss) },
        confirmButton = { DialogTextButton(text = stringResource(R.string.reboot), onClick = { onConfirm(); onDismiss() }) },
        onDismissRequest = onDismiss,
    )
}

//region Remove camera
@Composable
internal fun RemoveCameraDialog(
    onConfirm: (CamSettingsUiState.Item.Setting) -> Unit,
    onDismiss: () -> Unit,
) {
    // The option order is tied to the index check below: index 1 maps to RemoveAndKeepFiles and
    // any other index, including 0, maps to Remove, so reordering the list swaps the outcomes.
    ActionBottomSheetModal(
        title = stringResource(R.string.cam_settings_remove_dialog_title),
        message = stringResource(R.string.cam_settings_remove_alert_message),
        options = listOf(
            BottomSheetOptionData(text = stringResource(R.string.cam_settings_remove_and_delete)),
            BottomSheetOptionData(text = stringResource(R.string.cam_settings_remove_and_keep)),
        ),
        onOptionSelected = { index ->
            onConfirm(
                if (index == 1) CamSettingsUiState.Item.Setting.RemoveAndKeepFiles
                else CamSettingsUiState.Item.Setting.Remove,
            )
        },
        onDismiss = onDismiss,
        showLoading = false,
    )
}

@Composable
internal fun RemoveCameraConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Confirming calls onConfirm and then onDismiss, so callers need not close the dialog
    // themselves after removal.
    BaseAlertDialog(
        content = { Text(text = stringResource(R.string.str_remove_camera_dialog_title)) },
        supportText = { Text(text = stringResource(R.string.str_remove_camera_dialog_message)) },
        dismissButton = { DialogTextButton(text = stringResource(R.string.str_cancel), onClick = onDismiss) },
        confirmButton = { DialogTextButton(text = stringResource(R.string.confirm), onClick = { onConfirm(); onDismiss() }) },
        onDismissRequest = onDismiss,
    )
}
//endregion
