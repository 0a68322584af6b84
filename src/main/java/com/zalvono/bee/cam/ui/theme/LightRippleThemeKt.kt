/*
 * Gives its content a white ripple at 0.3 alpha by providing one fixed configuration through
 * LocalRippleConfiguration.
 */
@file:JvmName("LightRippleThemeKt")

package com.zalvono.bee.cam.ui.theme

import android.annotation.SuppressLint
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

@SuppressLint("VisibleForTests")
@Composable
fun LightRippleTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalRippleConfiguration provides LightRippleConfiguration,
        content = content
    )
}

/**
 * The same 0.3 alpha for the dragged, focused, hovered and pressed states makes the ripple look
 * the same whatever triggered it.
 */
private val LightRippleAlpha =
    RippleAlpha(
        draggedAlpha = 0.3f,
        focusedAlpha = 0.3f,
        hoveredAlpha = 0.3f,
        pressedAlpha = 0.3f,
    )

private val LightRippleConfiguration =
    RippleConfiguration(
        color = Color.White,
        rippleAlpha = LightRippleAlpha
    )
