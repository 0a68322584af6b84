/*
 * Renders one popup-menu entry as a Material 3 text button with 12dp padding, showing body-large
 * text in the theme's on-surface color and calling onClick when tapped.
 */
package com.zalvono.bee.cam.ui.component.popupmenu

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PopupItemTextButton(
    modifier: Modifier = Modifier.defaultMinSize(minWidth = 176.dp),
    text: String,
    onClick: () -> Unit,
) {
    TextButton(
        onClick = onClick,
        contentPadding = PaddingValues(12.dp),
    ) {
        // The modifier, including its default 176dp minimum width, is applied to the Text inside
        // the button, not to the button itself.
        Text(
            text = text,
            modifier = modifier,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}
