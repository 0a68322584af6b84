package com.zalvono.bee.cam.ui.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.ActionBottomSheetModal
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogContent
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

@Composable
fun RemoveCameraSuccessDialog(onDismiss: () -> Unit) {
    // The OK button and an outside dismiss both end in onDismiss, so the caller handles one path.
    BaseAlertDialog(
        title = {
            DialogTitle(
                text = stringResource(R.string.cam_settings_remove_success_message),
            )
        },
        content = {
            DialogContent(
                text = stringResource(R.string.cam_settings_remove_success_desc),
            )
        },
        buttonLayout = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onClick = onDismiss
            )
        },
        onDismiss = onDismiss
    )
}

/**
 * Dismissing the sheet without picking an option never calls onConfirm.
 */
@Composable
fun RemoveAndResetCameraDialog(
    onConfirm: (CamSettingsUiState.Item.Setting) -> Unit,
    onDismiss: () -> Unit,
) {
    // With skipPartiallyExpanded false, the sheet may rest at partial height instead of opening
    // fully.
    ActionBottomSheetModal(
        title = stringResource(R.string.cam_settings_remove_and_reset_dialog_title),
        desc = stringResource(R.string.cam_settings_remove_and_reset_desc),
        options = listOf(
            BottomSheetOptionData(stringResource(R.string.cam_settings_remove_and_delete)),
            BottomSheetOptionData(stringResource(R.string.cam_settings_remove_and_keep)),
        ),
        onOptionSelected = remember(onConfirm) {
            { index: Int ->
                // Only the second option keeps the files; any other index removes and resets.
                when (index) {
                    // The index follows the order of the options list above, so reordering that
                    // list means changing this mapping too.
                    1 -> CamSettingsUiState.Item.Setting.RemoveAndResetAndKeepFiles
                    else -> CamSettingsUiState.Item.Setting.RemoveAndReset
                }.let(onConfirm)
            }
        },
        onDismiss = onDismiss,
        skipPartiallyExpanded = false
    )
}

@Composable
fun ResetFailAndContinueRemoveDialog(
    onConfirm: () -> Unit,
    onLearnMore: () -> Unit = {},
    onDismiss: () -> Unit,
) {
    // Tapping the "a" tag in the message only calls onLearnMore and leaves the dialog open. With
    // the default no-op, the link does nothing.
    BaseAlertDialog(
        title = {
            DialogTitle(text = stringResource(R.string.continue_removing_dialog_title))
        },
        content = {
            val text = stringResource(id = R.string.continue_removing_dialog_message)
            val color = MaterialTheme.colorScheme.primary.toArgb()
            DialogContent(
                text = TagHyperlinkHelper.getHyperLinkAnnotatedString(
                    text, listOf(
                        TagHyperlinkHelper.LinkInfo(
                            tag = "a",
                            linkColor = color,
                            underlineStyle = false,
                            onClick = remember(onLearnMore) {
                                { _: String ->
                                    onLearnMore()
                                }
                            }
                        )
                    )
                )
            )
        },
        buttonLayout = {
            DialogTextButton(
                text = stringResource(id = R.string.str_cancel),
                onClick = onDismiss
            )
        },
        {
            DialogTextButton(
                text = stringResource(id = R.string.str_remove),
                onClick = remember(onConfirm, onDismiss) {
                    {
                        // Confirm runs before the dialog is closed, so the caller need not dismiss
                        // it after starting the removal.
                        onConfirm()
                        onDismiss()
                    }
                }
            )
        },
        onDismiss = onDismiss
    )
}

/**
 * Shown after a reset whose removal step failed. OK and an outside dismiss both only call
 * onDismiss.
 */
@Composable
fun RemoveAndResetButRemoveFailedDialog(onDismiss: () -> Unit) {
    BaseAlertDialog(
        title = {
            DialogTitle(text = stringResource(R.string.remove_and_reset_result_title))
        },
        content = {
            DialogContent(text = stringResource(R.string.remove_and_reset_result_msg))
        },
        buttonLayout = {
            DialogTextButton(
                text = stringResource(id = R.string.str_ok),
                onClick = onDismiss
            )
        },
        onDismiss = onDismiss
    )
}
