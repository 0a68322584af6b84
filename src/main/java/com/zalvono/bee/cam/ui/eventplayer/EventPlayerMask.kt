package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Dark gradient behind the player's top bar, or behind its bottom bar when [showBottomBar] is set,
 * fading out towards the middle of the picture.
 */
@Composable
fun EventPlayerMask(height: Dp, showBottomBar: Boolean = false) {
    val colors = listOf(Color.Black.copy(alpha = 0.6f), Color.Transparent)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(Brush.verticalGradient(if (showBottomBar) colors.reversed() else colors)),
    )
}
