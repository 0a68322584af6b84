/*
 * Draws a progress ring that asks for 100 dp by handing the progress, colors and stroke width to
 * GradientProgressIndicator, then stacks optional caller content over it in the same box.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RoundedCircularProgress(
    progress: Float, strokeWidth: Float, startColor: Color, endColor: Color, trackColor: Color, modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null,
) {
    Box(modifier = modifier.size(100.dp)) {
        // matchParentSize keeps the indicator from taking part in sizing the box, so the box's
        // size comes from the 100 dp request and the content.
        GradientProgressIndicator(progress = progress, modifier = Modifier.matchParentSize(), startColor, endColor, trackColor, strokeWidth)
        // With null content only the ring is drawn.
        if (content != null) {
            content()
        }
    }
}
