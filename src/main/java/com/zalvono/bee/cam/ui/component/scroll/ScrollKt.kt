/*
 * Supplies a drawing modifier that adds a bottom divider to a scrollable container, based on its
 * ScrollState.
 */
@file:JvmName("ScrollKt")

package com.zalvono.bee.cam.ui.component.scroll

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Draws a line along the bottom edge while the content can still be scrolled further down.
fun Modifier.drawBottomBorder(
    state: ScrollState,
    color: Color = Color.LightGray,
    strokeWidthDp: Dp = 1.dp
): Modifier = drawWithContent {
    // The content is drawn first, so the line is painted on top of it.
    drawContent()
    // At the end of scrolling, value equals maxValue and the line is hidden.
    if (state.value < state.maxValue) {
        val strokeWidthPx = strokeWidthDp.toPx()
        // Shifting by half the stroke keeps the whole line inside the bounds.
        val y = size.height - strokeWidthPx / 2
        drawLine(
            color = color,
            start = Offset(0f, y),
            end = Offset(size.width, y),
            strokeWidth = strokeWidthPx
        )
    }
}
