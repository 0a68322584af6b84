package com.zalvono.sylibx.beestation.theme

import androidx.compose.runtime.Composable
import com.zalvono.sylibx.beestation.theme.value.AppColors
import com.zalvono.sylibx.beestation.theme.value.DividerWidth
import com.zalvono.sylibx.beestation.theme.value.SystemSettingsColors
import com.zalvono.sylibx.beestation.theme.value.TopAppBarHeight

/**
 * Each getter reads a CompositionLocal, so it works only during composition and returns the
 * nearest provided value.
 */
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
