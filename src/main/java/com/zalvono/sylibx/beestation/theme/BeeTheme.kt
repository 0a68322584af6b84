/*
 * Defines the app's Compose theme. The BeeTheme object reads design values from composition
 * locals, so it must be used inside composition. The BeeTheme composable provides those values,
 * wraps content in MaterialTheme and adjusts the system bar icon appearance through effects.
 * Outside a BeeTheme, reads still return the same Default values through each local's fallback.
 */
package com.zalvono.sylibx.beestation.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.zalvono.sylibx.beestation.theme.value.AppColors
import com.zalvono.sylibx.beestation.theme.value.DividerWidth
import com.zalvono.sylibx.beestation.theme.value.SystemSettingsColors
import com.zalvono.sylibx.beestation.theme.value.TopAppBarHeight
import com.zalvono.sylibx.beestation.theme.value.beeMaterial3ColorScheme
import com.zalvono.sylibx.beestation.theme.value.beeMaterial3Shapes
import com.zalvono.sylibx.beestation.theme.value.beeMaterial3Typography

object BeeTheme {
    val topAppBarHeight: TopAppBarHeight
        @Composable get() = LocalTopAppBarHeight.current

    val dividerWidth: DividerWidth
        @Composable get() = LocalDividerWidth.current

    val appColors: AppColors
        @Composable get() = LocalAppColors.current

    val systemSettingsColors: SystemSettingsColors
        @Composable get() = LocalSystemSettingsColors.current
}

/**
 * Static locals make reads cheap but recompose the whole subtree if the provided value changes,
 * which suits values that stay fixed here.
 */
private val LocalTopAppBarHeight = staticCompositionLocalOf { TopAppBarHeight.Default }
private val LocalDividerWidth = staticCompositionLocalOf { DividerWidth.Default }
private val LocalAppColors = staticCompositionLocalOf { AppColors.Default }
private val LocalSystemSettingsColors = staticCompositionLocalOf { SystemSettingsColors.Default }

@Composable
fun BeeTheme(
    isAppearanceLightStatusBars: Boolean? = true,
    isAppearanceLightNavigationBars: Boolean? = true,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current

    // The locals are provided outside MaterialTheme so content can read both the Material values
    // and the extra design values.
    CompositionLocalProvider(
        LocalTopAppBarHeight provides TopAppBarHeight.Default,
        LocalDividerWidth provides DividerWidth.Default,
        LocalAppColors provides AppColors.Default,
        LocalSystemSettingsColors provides SystemSettingsColors.Default,
    ) {
        MaterialTheme(
            colorScheme = beeMaterial3ColorScheme,
            shapes = beeMaterial3Shapes,
            typography = beeMaterial3Typography,
            content = content,
        )
    }

    // Runs on first composition and again whenever this flag changes; null leaves the status bar
    // as the system set it.
    LaunchedEffect(isAppearanceLightStatusBars) {
        // ignore system ui
        if (isAppearanceLightStatusBars == null) return@LaunchedEffect

        // Skipped in edit mode, where the view is rendered for a layout preview.
        if (!view.isInEditMode) {
            val window = (view.context as Activity).window
            // True asks for dark icons suited to a light status bar background.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = isAppearanceLightStatusBars
        }
    }

    // Keyed separately from the status bar effect, so changing one flag reruns only its own
    // effect.
    LaunchedEffect(isAppearanceLightNavigationBars) {
        // ignore system ui
        if (isAppearanceLightNavigationBars == null) return@LaunchedEffect

        if (!view.isInEditMode) {
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = isAppearanceLightNavigationBars
        }
    }
}
