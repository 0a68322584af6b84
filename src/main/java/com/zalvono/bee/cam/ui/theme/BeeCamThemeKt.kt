/*
 * Installs the app theme. It provides the default colour and type tokens through composition
 * locals, then wraps the content in BeeTheme and passes the status and navigation bar appearance
 * flags straight through.
 */
@file:JvmName("BeeCamThemeKt")

package com.zalvono.bee.cam.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

import com.zalvono.bee.cam.ui.theme.token.BeeCameraColors
import com.zalvono.bee.cam.ui.theme.token.BeeCameraTypes
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * A static local recomposes the whole subtree when its provided value changes instead of tracking
 * individual readers. Its default applies when no provider sits above the reader.
 */
internal val LocalBeeCameraColors = staticCompositionLocalOf {
    BeeCameraColors.Default
}

internal val LocalBeeCameraTypes = staticCompositionLocalOf {
    BeeCameraTypes.Default
}

@Composable
fun BeeCamTheme(
    isAppearanceLightStatusBars: Boolean? = true,
    isAppearanceLightNavigationBars: Boolean? = true,
    content: @Composable () -> Unit
) {
    val beeColorScheme = BeeCameraColors.Default
    CompositionLocalProvider(
        LocalBeeCameraColors provides beeColorScheme,
        LocalBeeCameraTypes provides BeeCameraTypes.Default,
    ) {
        BeeTheme(
            isAppearanceLightStatusBars = isAppearanceLightStatusBars,
            isAppearanceLightNavigationBars = isAppearanceLightNavigationBars,
            content = content
        )
    }
}
