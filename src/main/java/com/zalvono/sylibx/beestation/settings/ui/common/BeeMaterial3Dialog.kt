/*
 * Builds a confirmation dialog from plain strings on top of Material 3 AlertDialog: a title, a
 * body, a confirm button and an optional dismiss button, drawn with the theme's small shape. Two
 * previews render it in light and dark themes and across font scales. One preview has both buttons
 * and the other has only the confirm button.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark

@PreviewFontScale
@PreviewLightDark
@Composable
fun BeeMaterial3DialogPreview() = BeeMaterial3Dialog(
    title = "Shut Down",
    text = "Are you sure you want to shut down the BeeStation?",
    confirmButtonText = "Shut Down",
    dismissButtonText = "Cancel",
    confirmButton = { },
    onDismissRequest = { }
)

/**
 * Leaves dismissButtonText at its null default, so only the confirm button appears.
 */
@PreviewFontScale
@PreviewLightDark
@Composable
fun BeeMaterial3DialogOSingleButtonPreview() = BeeMaterial3Dialog(
    title = "Shut Down",
    text = "Are you sure you want to shut down the BeeStation?",
    confirmButtonText = "Shut Down",
    confirmButton = { },
    onDismissRequest = { }
)

@Composable
fun BeeMaterial3Dialog(
    modifier: Modifier = Modifier,
    title: String,
    text: String,
    confirmButtonText: String,
    dismissButtonText: String? = null,
    confirmButton: () -> Unit,
    onDismissRequest: () -> Unit
) = AlertDialog(
    onDismissRequest = { onDismissRequest() },
    confirmButton = {
        TextButton(onClick = { confirmButton() }) {
            // Confirming only calls the callback. The dialog stays on screen until the caller
            // stops composing it.
            Text(text = confirmButtonText)
        }
    },
    modifier = modifier,
    dismissButton = dismissButtonText?.let { text ->
        {
            // The dismiss button reuses onDismissRequest, the same callback AlertDialog invokes
            // for outside taps and back presses, so callers handle a single close path.
            TextButton(onClick = { onDismissRequest() }) {
                Text(text = text)
            }
        }
    },
    title = { Text(title) },
    text = { Text(text) },
    shape = MaterialTheme.shapes.small
)
