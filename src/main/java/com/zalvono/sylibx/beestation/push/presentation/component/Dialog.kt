/*
 * Shows a confirmation dialog on top of Material3's AlertDialog, taking plain strings instead of
 * composable slots. The confirm button and body text are always shown. The title and dismiss
 * button appear only when their text is non-null. Both buttons are drawn by the private
 * DialogActionButton, so they share one look.
 */
package com.zalvono.sylibx.beestation.push.presentation.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * By default, back presses and outside taps do not request dismissal, so the user can only close
 * the dialog with its buttons. onDismissRequest only fires if the caller passes properties that
 * allow those gestures.
 */
@Composable
fun AlertDialog(
    modifier: Modifier = Modifier,
    titleText: String? = null,
    contentText: String,
    confirmButtonText: String,
    onConfirmButtonClick: () -> Unit,
    dismissButtonText: String? = null,
    onDismissButtonClick: (() -> Unit)? = null,
    onDismissRequest: () -> Unit = {},
    properties: DialogProperties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
    ),
) {
    androidx.compose.material3.AlertDialog(
        modifier = modifier,
        onDismissRequest = onDismissRequest,
        confirmButton = {
            DialogActionButton(
                text = confirmButtonText,
                onClick = onConfirmButtonClick,
            )
        },
        dismissButton = dismissButtonText?.let { text ->
            {
                // The dismiss button is shown whenever dismissButtonText is non-null, even if
                // onDismissButtonClick is null. In that case a tap does nothing.
                DialogActionButton(
                    text = text,
                    onClick = { onDismissButtonClick?.invoke() },
                )
            }
        },
        shape = MaterialTheme.shapes.small,
        title = titleText?.let { text ->
            {
                // A null titleText makes the whole title slot null, so Material leaves out the
                // title area instead of showing empty text.
                Text(
                    text = text,
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
        },
        text = {
            Text(
                text = contentText,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        },
        properties = properties,
    )
}


/**
 * Gives confirm and dismiss the same text colour and typography.
 */
@Composable
private fun DialogActionButton(
    text: String,
    onClick: () -> Unit,
) {
    TextButton(onClick = onClick) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * Fills in both optional parts, the title and the dismiss button, so the preview shows the full
 * layout.
 */
@Preview
@Composable
private fun AlertDialogPreview() {
    BeeTheme {
        AlertDialog(
            titleText = "Title",
            contentText = "Message",
            confirmButtonText = "Confirm",
            onDismissButtonClick = { },
            dismissButtonText = "Dismiss",
            onConfirmButtonClick = { },
        )
    }
}
