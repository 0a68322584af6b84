/*
 * Shows or hides content with a plain fade-in and fade-out, passing visible, modifier, label and
 * content straight to AnimatedVisibility.
 */
package com.zalvono.bee.cam.ui.component.animation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun FadeAnimatedVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    label: String = "FadeAnimatedVisibility",
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // The label defaults to "FadeAnimatedVisibility" and names this transition in Compose
    // animation tooling.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
        label = label,
        content = content
    )
}
