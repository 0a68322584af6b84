/*
 * Renders a single-line settings text field: an outlined field whose own borders are transparent,
 * a trailing icon button laid over it, and a 1dp bottom line whose color follows error and focus
 * state, with optional supporting text below. The caller owns the text, and every edit, including
 * clearing, goes out through onValueChange. Error state depends only on supportingText. Focus
 * comes from one interaction source, and that focus drives the bottom-line color, the autofocus
 * guard and the label offset.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.settings.R
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
fun BSOutlinedTextField(
    modifier: Modifier = Modifier,
    value: String = "",
    onValueChange: (String) -> Unit,
    label: String = "",
    supportingText: String? = null,
    autoFocus: Boolean = false,
) {
    // True only when supportingText is non-null and non-empty, so null and "" both give normal
    // styling. Any supporting text that is shown therefore also puts the field into error styling.
    val isError = supportingText?.isNotEmpty() == true

    // Holds the label's top offset. It is recomputed only in onFocusChanged, using value as it is
    // at that moment, so later edits made without a focus change leave it as it was.
    var labelPadding by remember {
        mutableStateOf(0.dp)
    }

    // Attached to the text field's modifier chain. Focus is requested from onGloballyPositioned,
    // after the field has been placed and this requester is attached.
    val focusRequester = remember { FocusRequester() }
    // This source is handed to OutlinedTextField, so isFocused tracks the field's real focus. That
    // flag then drives both the autofocus guard and the bottom-line color.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // All border colors are transparent, so the only underline is the Divider drawn below.
            // The 32dp end padding keeps the text clear of the IconButton overlaid at CenterEnd in
            // the same Box.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .onGloballyPositioned {
                        // This callback runs on every positioning pass, not just the first. The
                        // !isFocused guard stops repeated requests while focused, but an autoFocus
                        // field asks for focus again on any later layout while it lacks it.
                        if (autoFocus && !isFocused) {
                            focusRequester.requestFocus()
                        }
                    }
                    .onFocusChanged {
                        // Example: focused with an empty value gives 8dp; unfocused with "abc"
                        // gives 8dp; unfocused and empty gives 0dp, leaving the label unshifted.
                        labelPadding = if (it.isFocused || value.isNotEmpty()) {
                            8.dp
                        } else {
                            0.dp
                        }
                    }
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colorScheme.onPrimary,
                        shape = RoundedCornerShape(
                            topStart = 4.dp,
                            topEnd = 4.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp,
                        )
                    )
                    .padding(end = 32.dp),
                textStyle = MaterialTheme.typography.bodyLarge,
                label = {
                    Text(
                        text = label,
                        modifier = Modifier.padding(top = labelPadding),
                        color = if (isError) {
                            // Error
                            MaterialTheme.colorScheme.error
                        } else {
                            // Normal
                            MaterialTheme.colorScheme.primary
                        },
                        style = MaterialTheme.typography.bodySmall,
                    )
                },
                isError = isError,
                singleLine = true,
                interactionSource = interactionSource,
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                    focusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedBorderColor = Color.Transparent,
                    focusedBorderColor = Color.Transparent,
                    errorBorderColor = Color.Transparent,
                    errorContainerColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                    focusedTextColor = MaterialTheme.colorScheme.onSurface,
                    unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    focusedLabelColor = MaterialTheme.colorScheme.primary,
                )
            )

            // In error state the trailing button shows a status icon, and its click does nothing.
            if (isError) {
                IconButton(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = { },
                ) {
                    Icon(
                        painter = painterResource(R.drawable.bee_cmp_ic_input_field_status),
                        contentDescription = ""
                    )
                }
            } else {
                // Outside error state the button clears the field by sending "" through
                // onValueChange. The shown text only empties if the caller stores that new value.
                IconButton(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .size(48.dp)
                        .align(Alignment.CenterEnd),
                    onClick = { onValueChange("") },
                ) {
                    Icon(
                        painter = painterResource(R.drawable.bee_cmp_ic_close),
                        contentDescription = ""
                    )
                }
            }

            // Aligned to the bottom of the Box, so it lies along the field's lower edge. The color
            // priority is error first, then focused, then outline, so an error keeps the error
            // color even while the field is focused.
            Divider(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(
                        if (isError) {
                            // Error
                            MaterialTheme.colorScheme.error
                        } else if (isFocused) {
                            // Focused
                            MaterialTheme.colorScheme.primary
                        } else {
                            // Normal
                            MaterialTheme.colorScheme.outline
                        }
                    )
            )
        }

        // Nothing is drawn below the field when supportingText is null or empty, so the column
        // then holds only the Box.
        supportingText?.let {
            if (it.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .fillMaxWidth(),
                    text = it,
                    color = if (isError) {
                        // Error
                        MaterialTheme.colorScheme.error
                    } else {
                        // Normal
                        MaterialTheme.colorScheme.primary
                    },
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun OutlinedTextFieldPreview() {
    // Because supportingText is non-empty, this preview shows the error state: error-colored
    // label, status icon and error-colored line.
    BeeTheme {
        BSOutlinedTextField(
            label = "Outlined Text Field",
            onValueChange = {},
            value = "",
            supportingText = "user@mail.example"
        )
    }
}
