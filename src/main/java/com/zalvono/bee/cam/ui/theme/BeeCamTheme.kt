/*
 * Reads the app's colour and type tokens from the current composition, so these getters work only
 * inside a composable.
 */
package com.zalvono.bee.cam.ui.theme

import androidx.compose.runtime.Composable

import com.zalvono.bee.cam.ui.theme.token.BeeCameraColors
import com.zalvono.bee.cam.ui.theme.token.BeeCameraTypes

object BeeCamTheme {
    val beeCameraColors: BeeCameraColors
        @Composable get() = LocalBeeCameraColors.current

    val beeCameraTypes: BeeCameraTypes
        @Composable get() = LocalBeeCameraTypes.current
}
