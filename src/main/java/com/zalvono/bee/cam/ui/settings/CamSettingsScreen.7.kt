package com.zalvono.bee.cam.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton

/**
 * Asks before deleting recordings. onConfirm is reached only through the Confirm button; Cancel
 * and the dialog-level onDismiss call only onDismiss, so a dismissed dialog never deletes
 * anything.
 */
@Composable
fun DeleteRecordingsConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_recording_schedule_delete),
                style = beeTypography.headline2,
                color = beeColors.contentLevel0
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_recording_schedule_delete_msg),
                style = beeTypography.body1,
                color = beeColors.contentLevel1
            )
        },
        positiveButton = {
            DialogTextButton(
                text = stringResource(R.string.str_cancel),
                onDismiss = onDismiss,
            )
        },
        negativeButton = {
            DialogTextButton(
                text = stringResource(R.string.confirm),
                // Confirming also closes the dialog
                onDismiss = remember(onConfirm, onDismiss) {
                    {
                        // onConfirm runs before onDismiss, so the confirm action is started before
                        // the caller gets the close signal. The remember keys rebuild this lambda
                        // only when either callback changes.
                        onConfirm()
                        onDismiss()
                    }
                },
            )
        },
        onDismiss = onDismiss
    )
}

// ── Delete success ───────────────────────────

@Composable
fun DeleteRecordingsSuccessDialog(onDismiss: () -> Unit) {
    // Has a single OK button with no negative button. OK and the dialog-level dismiss both call
    // onDismiss, so the caller sees only one outcome.
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_recording_schedule_finish),
                style = beeTypography.headline2,
                color = beeColors.contentLevel0
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_recording_schedule_finish_msg),
                style = beeTypography.body1,
                color = beeColors.contentLevel1
            )
        },
        positiveButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onDismiss = onDismiss,
            )
        },
        onDismiss = onDismiss
    )
}

// ── Camera Status Dialogs ──────────────────────────────

@Composable
fun CamRemovedDialog(onDismiss: () -> Unit) {
    // Informational only and built like the success dialog. Every way out ends in onDismiss, so
    // the caller decides what happens next.
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_status_moved),
                style = beeTypography.headline2,
                color = beeColors.contentLevel0
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_status_moved_msg),
                style = beeTypography.body1,
                color = beeColors.contentLevel1
            )
        },
        positiveButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onDismiss = onDismiss,
            )
        },
        onDismiss = onDismiss
    )
}

/**
 * Same single-button layout, with only the title and message strings changed.
 */
@Composable
fun CamUnknownDialog(onDismiss: () -> Unit) {
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_status_unknown),
                style = beeTypography.headline2,
                color = beeColors.contentLevel0
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_status_unknown_msg),
                style = beeTypography.body1,
                color = beeColors.contentLevel1
            )
        },
        positiveButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onDismiss = onDismiss,
            )
        },
        onDismiss = onDismiss
    )
}

/**
 * Same single-button layout; onDismiss is the only callback.
 */
@Composable
fun CamUnavailableDialog(onDismiss: () -> Unit) {
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_status_unavailable_title),
                style = beeTypography.headline2,
                color = beeColors.contentLevel0
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_status_unavailable_msg),
                style = beeTypography.body1,
                color = beeColors.contentLevel1
            )
        },
        positiveButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onDismiss = onDismiss,
            )
        },
        onDismiss = onDismiss
    )
}
