/*
 * Shared Compose buttons for settings screens. BottomSheetButton draws a full-width,
 * square-cornered row with a tinted icon and label at the start. DialogButton draws a plain text
 * button whose style and color default to the current Material theme. Both pass clicks straight to
 * the caller's onClick.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Shows DialogButton 80dp wide in a 200dp white box; passing a modifier drops the default 40dp
 * height.
 */
@Preview(showBackground = true, backgroundColor = 0xffffffff)
@Composable
fun ButtonPreview() {
    Box(modifier = Modifier.width(200.dp).background(color = Color.White)) {
        DialogButton(modifier = Modifier.width(80.dp),
            text = "Test",
            onClick = {}
        )
    }
}

@Composable
fun BottomSheetButton(
    modifier: Modifier = Modifier,
    text: String,
    iconPaint: Painter,
    color: Color,
    onClick: () -> Unit
) {
    TextButton(onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RectangleShape,
    ) {
        // The 40dp box minus 8dp padding on each side leaves a 24dp icon, tinted like the label.
        Image(
            painter = iconPaint,
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .padding(8.dp),
            colorFilter = ColorFilter.tint(color)
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = text,
            color = color,
            style = MaterialTheme.typography.bodyLarge
        )
        // TextButton centers its row content, so this weighted spacer soaks up the leftover width
        // to keep icon and text at the start.
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * The 40dp height exists only in the default modifier, so any modifier passed in replaces it
 * unless it sets its own height.
 */
@Composable
fun DialogButton(
    modifier: Modifier = Modifier.height(40.dp),
    text: String,
    style: TextStyle = MaterialTheme.typography.labelLarge,
    textColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit
) {
    TextButton(onClick = onClick,
        modifier = modifier
    ) {
        Text(text = text,
            color = textColor,
            style = style
        )
    }
}
