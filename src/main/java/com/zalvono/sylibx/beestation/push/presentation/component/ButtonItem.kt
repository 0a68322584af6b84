/*
 * Draws a full-width box padded by 16dp with a filled tonal button in its top-start corner,
 * labelled with the given text, and a preview shows it inside BeeTheme. The caller's modifier
 * comes first, so the full width and padding are added after anything the caller set.
 */
package com.zalvono.sylibx.beestation.push.presentation.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
fun ButtonItem(
    modifier: Modifier = Modifier,
    itemText: String,
    onClick: () -> Unit
) {
    // The box spans the full width while the button keeps its own size, so the alignment places
    // the button at the top-start.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        FilledTonalButton(
            onClick = onClick
        ) {
            Text(
                text = itemText,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

@Composable
@Preview
private fun ButtonItemPreview() {
    BeeTheme {
        ButtonItem(
            modifier = Modifier,
            itemText = "Button",
            onClick = {}
        )
    }
}
