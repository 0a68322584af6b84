/*
 * Compose dialogs for a user management screen: an invite state detail, a description editor, a
 * user removal dialog with a choice of delete type, a delete-all confirmation and a loading
 * indicator. All of them except LoadingDialog go through BaseAlertDialog, which puts a Dialog
 * around a fixed layout of icon, title, gap, content and a right-aligned button row. The callers
 * hold all the state: these dialogs only report through callbacks such as onDescriptionChange,
 * onDeleteClick and onDismiss, and none of them closes itself. Each button and each outside tap or
 * back press is routed to one of those callbacks.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.common.BSOutlinedTextField
import com.zalvono.sylibx.beestation.settings.ui.common.DialogButton

/**
 * Shows only an OK button, passed as dismissButton so it sits at the end of the row. OK and a
 * dismiss request both call onDismiss.
 */
@Composable
internal fun InviteStateDetailDialog(title: String, description: String, onDismiss: () -> Unit) {
    BaseAlertDialog(
        title = { DialogTitle(text = title) },
        content = { DialogContent(text = description) },
        dismissButton = { DialogButton(text = stringResource(R.string.str_ok), onClick = onDismiss) },
        onDismiss = onDismiss,
    )
}

/**
 * The text field is controlled, so each edit goes to onDescriptionChange and the field shows new
 * text only when the caller passes back an updated description. OK calls onEditClick, which does
 * not dismiss the dialog.
 */
@Composable
internal fun EditDescriptionDialog(
    description: String,
    onDescriptionChange: (String) -> Unit,
    onEditClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    BaseAlertDialog(
        title = { DialogTitle(text = stringResource(R.string.lib_bssettings_user_description)) },
        content = {
            BSOutlinedTextField(
                modifier = Modifier
                    .padding(bottom = 40.dp),
                value = description,
                label = stringResource(R.string.lib_bssettings_user_edit_description_hint),
                onValueChange = onDescriptionChange,
            )
        },
        dismissButton = {
            DialogButton(
                text = stringResource(R.string.str_cancel),
                onClick = onDismiss
            )
        },
        confirmButton = {
            DialogButton(
                text = stringResource(R.string.str_ok),
                onClick = onEditClick
            )
        },
        onDismiss = onDismiss,
    )
}

/**
 * Has two layouts, chosen by user.isNeedMigrateData(). When it is true, the message names the
 * user's displayName, the content lists All and Transfer choices, and Cancel is the only bottom
 * button. Otherwise a generic message appears with Cancel and a red Remove button that reports
 * DeleteType.Normal.
 */
@Composable
fun DeleteInviteUserDialog(
    user: UserManagementUiState.User,
    onDeleteClick: (UserManagementUiState.DeleteType) -> Unit,
    onDismiss: () -> Unit,
) {
    BaseAlertDialog(
        title = { DialogTitle(text = stringResource(R.string.lib_bssettings_user_remove))},
        content = {
            val description = if (user.isNeedMigrateData()) {
                stringResource(
                    R.string.lib_bssettings_user_remove_data_description,
                    user.displayName
                )
            } else {
                stringResource(R.string.lib_bssettings_user_remove_description)
            }
            DialogContent(text = description)
            if (user.isNeedMigrateData()) {
                // The list is rebuilt on each composition. The Transfer entry carries empty
                // toUserName and toUserDisplayName, because this dialog does not choose a target
                // user.
                val deleteTypes = listOf(
                    UserManagementUiState.DeleteType.All,
                    UserManagementUiState.DeleteType.Transfer(
                        toUserName = "",
                        toUserDisplayName = "",
                    )
                )
                // Each row is a full-width TextButton, 40dp high, that reports its own DeleteType
                // through onDeleteClick.
                deleteTypes.forEach { type ->
                    TextButton(
                        modifier = Modifier
                            .padding(bottom = 8.dp)
                            .height(40.dp)
                            .fillMaxWidth(),
                        onClick = remember(onDeleteClick, type) { { onDeleteClick(type) } },
                    ) {
                        DeleteTypeLabel(type = type)
                    }
                }
            }
        },
        dismissButton = {
            if (!user.isNeedMigrateData()) {
                // need to migrate data type just shows confirm button
                DialogButton(
                    text = stringResource(R.string.str_cancel),
                    onClick = onDismiss
                )
            }
        },
        confirmButton = {
            if (user.isNeedMigrateData()) {
                // In the migrate case Cancel goes in the confirm slot while the dismiss slot emits
                // nothing. The row therefore holds a single right-aligned Cancel, and the delete
                // actions live in the content instead.
                DialogButton(
                    text = stringResource(R.string.str_cancel),
                    onClick = onDismiss
                )
            } else {
                // Uses the error color to mark this button as the destructive choice. The
                // remembered lambda always reports DeleteType.Normal.
                DialogButton(
                    text = stringResource(R.string.lib_bssettings_user_remove),
                    textColor = MaterialTheme.colorScheme.error,
                    onClick = remember(onDeleteClick) { { onDeleteClick(UserManagementUiState.DeleteType.Normal) } }
                )
            }
        },
        onDismiss = onDismiss,
    )
}

/**
 * The onDeleteClick parameter is typed to DeleteType.All, so this dialog can report no other
 * delete type. The message names the user by displayName.
 */
@Composable
fun DeleteAllConfirmDialog(
    user: UserManagementUiState.User,
    onDeleteClick: (UserManagementUiState.DeleteType.All) -> Unit,
    onDismiss: () -> Unit,
) {
    BaseAlertDialog(
        title = { DialogTitle(text = stringResource(R.string.lib_bssettings_user_remove))},
        content = {
            val description = stringResource(
                R.string.lib_bssettings_user_remove_all_files_description,
                user.displayName
            )
            DialogContent(text = description)
        },
        dismissButton = {
            DialogButton(
                text = stringResource(R.string.str_cancel),
                onClick = onDismiss
            )
        },
        confirmButton = {
            DialogButton(
                text = stringResource(R.string.lib_bssettings_user_remove),
                textColor = MaterialTheme.colorScheme.error,
                onClick = remember(onDeleteClick) { { onDeleteClick(UserManagementUiState.DeleteType.All) } }
            )
        },
        onDismiss = onDismiss,
    )
}

/**
 * Skips BaseAlertDialog: it has 8dp corners, no title and no buttons. Back or an outside tap, both
 * routed to onDismiss, are the only ways out.
 */
@Composable
fun LoadingDialog(
    reason: String,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(8.dp)
        ) {
            LoadingContent(reason = reason)
        }
    }
}

/**
 * confirmButton and icon default to null and are then left out of the layout. dismissButton is
 * required but may emit nothing, as DeleteInviteUserDialog does.
 */
@Composable
internal fun BaseAlertDialog(
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
    confirmButton: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        BaseAlertDialogContent(title, content, dismissButton, confirmButton, icon)
    }
}

@Composable
internal fun DialogTitle(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.headlineSmall
    )
}

@Composable
internal fun DialogContent(modifier: Modifier = Modifier, text: String) {
    // The padding is added after the caller's modifier, so the 24dp gap above the buttons is
    // always kept.
    Text(
        text = text,
        modifier = modifier.padding(bottom = 24.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
private fun DeleteTypeLabel(type: UserManagementUiState.DeleteType) {
    // The when covers all three DeleteType cases. Transfer is matched with is because it carries
    // fields, while All and Normal are compared as single values.
    val textRes = when (type) {
        UserManagementUiState.DeleteType.All -> R.string.lib_bssettings_user_remove_all_files
        is UserManagementUiState.DeleteType.Transfer -> R.string.lib_bssettings_user_transfer_and_remove
        UserManagementUiState.DeleteType.Normal -> R.string.lib_bssettings_user_remove
    }
    Text(text = stringResource(textRes), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
}

@Composable
private fun LoadingContent(reason: String) {
    Row(modifier = Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator()
        // The 16dp start padding keeps the text clear of the spinner. The row is centered
        // vertically so that multi-line text stays aligned with it.
        Text(text = reason, modifier = Modifier.padding(start = 16.dp), style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun BaseAlertDialogContent(
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
    confirmButton: (@Composable () -> Unit)?,
    icon: (@Composable () -> Unit)?,
) {
    Surface(shape = RoundedCornerShape(24.dp)) {
        Column(modifier = Modifier.padding(24.dp)) {
            // The order is fixed: optional icon, title, a 16dp spacer, then the content. Content
            // spacing, such as DialogContent's bottom padding, comes from the content itself.
            icon?.invoke()
            title()
            Spacer(modifier = Modifier.height(16.dp))
            content()
            // Arrangement.End pushes the buttons to the right edge, with the dismiss button placed
            // before the confirm button.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                dismissButton()
                confirmButton?.invoke()
            }
        }
    }
}
