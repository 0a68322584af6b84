/*
 * Builds the app's reusable Compose dialogs: a loading dialog, an alert dialog with a button row,
 * and an image dialog, along with styled title, body and button pieces meant to fill their slots.
 * Each public dialog wraps a platform Dialog that passes dismiss requests to onDismiss, and most
 * draw their private content composable inside a rounded Surface. Callers supply slot lambdas, and
 * the dialogs only arrange them with fixed padding and spacing. No dialog holds any state of its
 * own.
 */
package com.zalvono.bee.cam.ui.component.dialog

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.extension.toHtmlAnnotatedString

@Composable
fun LoadingDialog(
    reason: String?,
    onDismiss: () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismiss,
    ) {
        when {
            // A null or empty reason shows a bare spinner with no Surface behind it. Any other
            // text, such as "Saving", shows the spinner and the message together on an 8dp rounded
            // card.
            !reason.isNullOrEmpty() -> {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                ) {
                    LoadingDialogMessage(
                        reason = reason,
                    )
                }
            }

            else -> CircularProgressIndicator(
                modifier = Modifier.width(36.dp),
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

@Composable
fun BaseAlertDialog(
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
    confirmButton: (@Composable () -> Unit)? = null,
    neutralButton: (@Composable () -> Unit)? = null,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        // The arguments are positional, so they must follow BaseAlertDialogContent's order: title,
        // content, neutral, dismiss, confirm. The neutral and confirm slots share the same
        // nullable type, so swapping them would still compile but would place the buttons wrongly.
        BaseAlertDialogContent(
            title, content, neutralButton, dismissButton, confirmButton
        )
    }
}

@Composable
fun BaseImageDialog(
    @DrawableRes imageId: Int,
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        // These 24dp corners match the Surface that BaseAlertDialogContent draws for alert
        // dialogs.
        Surface(
            shape = RoundedCornerShape(24.dp),
        ) {
            BaseImageDialogContent(
                imageId,
                title,
                content,
                dismissButton,
            )
        }
    }
}

/**
 * This is a design-time sample with empty callbacks. Because it is private, nothing else in the
 * app calls it.
 */
@Preview
@Composable
private fun ImageDialogPreview() {
    BaseImageDialog(
        imageId = R.drawable.img_instant_search_release,
        title = {
            DialogTitle(
                modifier = Modifier.fillMaxWidth(),
                align = TextAlign.Center,
                text = "Create new patterns by marking recognized objects",
                style = MaterialTheme.typography.headlineMedium,
            )
        },
        content = {
            DialogContent(
                modifier = Modifier.fillMaxWidth(),
                align = TextAlign.Center,
                text = "Demo Content",
            )
        },
        dismissButton = {
            DialogTextButton(
                modifier = Modifier.fillMaxWidth(),
                text = "Not Now",
                onClick = {},
            )
        },
        onDismiss = {},
    )
}

/**
 * A null align leaves Text's default alignment in place. The style defaults to headlineSmall, and
 * the image preview overrides it with headlineMedium.
 */
@Composable
fun DialogTitle(
    modifier: Modifier = Modifier,
    align: TextAlign? = null,
    style: TextStyle = MaterialTheme.typography.headlineSmall,
    text: String,
) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = align,
        style = style
    )
}

/**
 * This String overload converts the text with toHtmlAnnotatedString before drawing it. Both
 * overloads append 8dp of bottom padding after the caller's modifier, so it adds to any padding
 * the caller already set.
 */
@Composable
fun DialogContent(
    modifier: Modifier = Modifier,
    align: TextAlign? = null,
    text: String,
) {
    Text(
        text = text.toHtmlAnnotatedString(),
        modifier = modifier.padding(bottom = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = align,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * This overload takes text that is already annotated and skips the conversion, but otherwise
 * styles it the same way as the String overload.
 */
@Composable
fun DialogContent(
    modifier: Modifier = Modifier,
    align: TextAlign? = null,
    text: AnnotatedString,
) {
    Text(
        text = text,
        modifier = modifier.padding(bottom = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = align,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * The 40dp height exists only in the default modifier. Passing any modifier replaces it, so the
 * preview's fillMaxWidth button has no fixed height unless the caller adds one.
 */
@Composable
fun DialogTextButton(
    modifier: Modifier = Modifier.height(40.dp),
    text: String,
    style: TextStyle = MaterialTheme.typography.labelLarge,
    color: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    androidx.compose.material3.TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
    ) {
        Text(
            text = text,
            color = color,
            style = style
        )
    }
}

/**
 * The label is always white whatever the theme, drawn on a primary-colored container. As with
 * DialogTextButton, a custom modifier drops the default 40dp height.
 */
@Composable
fun DialogButton(
    modifier: Modifier = Modifier.height(40.dp),
    text: String,
    onClick: () -> Unit,
) {
    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary
        )
    ) {
        Text(
            text = text,
            color = Color.White
        )
    }
}

@Composable
private fun LoadingDialogMessage(reason: String) {
    // The spinner is fixed at 36dp with a 16dp gap before the message, all inside 24dp padding.
    Row(
        modifier = Modifier.padding(24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(36.dp), color = MaterialTheme.colorScheme.primary)
        Spacer(modifier = Modifier.width(16.dp))
        Text(text = reason, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Title, content, then the buttons in one row at the end: neutral, dismiss, confirm.
 */
@Composable
private fun BaseAlertDialogContent(
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
    neutralButton: (@Composable () -> Unit)?,
    dismissButton: @Composable () -> Unit,
    confirmButton: (@Composable () -> Unit)?,
) {
    Surface(shape = RoundedCornerShape(24.dp)) {
        Column(modifier = Modifier.padding(24.dp)) {
            title()
            Spacer(modifier = Modifier.height(16.dp))
            content()
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                neutralButton?.invoke()
                // This weighted spacer takes up all the leftover width. That pushes the neutral
                // button to the start and dismiss and confirm to the end, so Arrangement.End has
                // no free space left to place. When there is no neutral button, the spacer still
                // pushes the other buttons to the right.
                Spacer(modifier = Modifier.weight(1f))
                dismissButton()
                // When confirmButton is null, dismiss is the only button at the end.
                confirmButton?.invoke()
            }
        }
    }
}

@Composable
private fun BaseImageDialogContent(
    @DrawableRes imageId: Int,
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
) {
    Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // A null contentDescription makes accessibility services skip the image. The image is
        // drawn at the size its resource provides.
        Image(painter = painterResource(imageId), contentDescription = null)
        Spacer(modifier = Modifier.height(16.dp))
        title()
        Spacer(modifier = Modifier.height(16.dp))
        content()
        // There is no spacer before the button. When DialogContent fills the content slot, its 8dp
        // bottom padding is the only gap.
        dismissButton()
    }
}
