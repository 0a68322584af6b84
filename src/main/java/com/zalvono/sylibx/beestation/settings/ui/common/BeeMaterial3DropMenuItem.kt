/*
 * Wraps the Material 3 dropdown menu item so callers pass a plain string instead of a text
 * composable, and adds a preview of it. The wrapper draws the string in the onSurface colour with
 * bodyLarge typography and 12dp horizontal padding, and passes every other argument through
 * unchanged.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Preview of one enabled item with no icons and empty content padding, so the 12dp text inset is
 * the only spacing shown.
 */
@BeePreview
@Composable
fun BeeMaterial3DropMenuItemPreview() {
    BeeMaterial3DropMenuItem(
        text = "Shut Down",
        onClick = {},
        modifier = Modifier,
        leadingIcon = null,
        trailingIcon = null,
        enabled = true,
        contentPadding = PaddingValues(),
        interactionSource = null
    )
}

/**
 * contentPadding defaults to empty PaddingValues, so the horizontal inset comes from the text's
 * own 12dp padding.
 */
@Composable
internal fun BeeMaterial3DropMenuItem(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(),
    interactionSource: MutableInteractionSource? = null
) {
    // Item colours always come from MenuDefaults.itemColors() and cannot be overridden here.
    DropdownMenuItem(
        text = {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 12.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge
            )
        },
        onClick = onClick,
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        enabled = enabled,
        colors = MenuDefaults.itemColors(),
        contentPadding = contentPadding,
        interactionSource = interactionSource
    )
}
