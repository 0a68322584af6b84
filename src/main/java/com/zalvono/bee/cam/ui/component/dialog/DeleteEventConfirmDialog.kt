package com.zalvono.bee.cam.ui.component.dialog

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R

import com.zalvono.bee.cam.ui.event.model.Event

/**
 * Create a [DeleteEventConfirmDialogState] instance and remember it.
 *
 * @return A [DeleteEventConfirmDialogState] instance
 */
@Composable
fun rememberDeleteEventConfirmDialogState() = remember { DeleteEventConfirmDialogState() }

/**
 * Show a Compose AlertDialog to confirm deleting an event.
 *
 * @param state A [DeleteEventConfirmDialogState] instance. The default value is
 * a remembered instance of [DeleteEventConfirmDialogState].
 * @param onConfirm A lambda function to be called when the user confirms the deletion. It will pass
 * the id and type of the event to be deleted for confirmation.
 * @param onDismiss An optional lambda function to be called when the dialog is dismissed.
 */
@Composable
fun DeleteEventConfirmDialog(
    state: DeleteEventConfirmDialogState = rememberDeleteEventConfirmDialogState(),
    onConfirm: (Long, Event.Type) -> Unit,
    onDismiss: (() -> Unit)? = null
) {
    // While hidden, nothing is composed. The dialog appears only once a later composition sees
    // state.isVisible as true.
    if (!state.isVisible) {
        return
    }

    // Every way out (outside tap, back, confirm or cancel) calls state.dismiss() and then
    // onDismiss, so onDismiss also runs after a confirmation. Confirm calls onConfirm only when
    // state.params is non-null; otherwise it just closes.
    AlertDialog(
        onDismissRequest = {
            state.dismiss()
            onDismiss?.invoke()
        },
        confirmButton = {
            TextButton(
                onClick = {
                    state.params?.run { onConfirm(id, type) }
                    state.dismiss()
                    onDismiss?.invoke()
                }
            ) {
                ConfirmLabel()
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    state.dismiss()
                    onDismiss?.invoke()
                }
            ) {
                CancelLabel()
            }
        },
        title = {
            DeleteEventTitle()
        },
        text = {
            DeleteEventText()
        },
        shape = RoundedCornerShape(8.dp)
    )
}

@Composable
private fun ConfirmLabel() {
    Text(text = stringResource(R.string.str_delete), color = MaterialTheme.colorScheme.error)
}

@Composable
private fun CancelLabel() {
    Text(text = stringResource(R.string.str_cancel))
}

@Composable
private fun DeleteEventTitle() {
    Text(text = stringResource(R.string.event_delete_confirm_title))
}

@Composable
private fun DeleteEventText() {
    Text(text = stringResource(R.string.event_delete_confirm_desc))
}
