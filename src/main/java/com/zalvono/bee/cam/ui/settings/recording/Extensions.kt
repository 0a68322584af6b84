/*
 * Darkens a Compose color by scaling its HSV brightness by one minus fraction, clamped to 0..1, so
 * a fraction of 0.25 turns 0.8 into 0.6.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

fun Color.darken(fraction: Float): Color {
    val hsv = FloatArray(3)
    android.graphics.Color.colorToHSV(this.toArgb(), hsv)
    hsv[2] = (hsv[2] * (1 - fraction)).coerceIn(0f, 1f)
    return Color(android.graphics.Color.HSVToColor(hsv))
}
