package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate

/**
 * A ring: the track in trackColor, and from the top clockwise an arc over progress (0..1) of the
 * circle that runs from startColor to endColor. strokeWidth is in pixels.
 */
@Composable
fun GradientProgressIndicator(
    progress: Float, modifier: Modifier, startColor: Color, endColor: Color, trackColor: Color, strokeWidth: Float,
) {
    Canvas(modifier = modifier) {
        val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        drawCircle(color = trackColor, radius = (size.minDimension - strokeWidth) / 2, style = stroke)
        rotate(-90f) {
            drawArc(
                brush = Brush.sweepGradient(listOf(startColor, endColor)),
                startAngle = 0f, sweepAngle = 360f * progress.coerceIn(0f, 1f), useCenter = false,
                topLeft = center.copy(x = center.x - (size.minDimension - strokeWidth) / 2, y = center.y - (size.minDimension - strokeWidth) / 2),
                size = androidx.compose.ui.geometry.Size(size.minDimension - strokeWidth, size.minDimension - strokeWidth),
                style = stroke,
            )
        }
    }
}
