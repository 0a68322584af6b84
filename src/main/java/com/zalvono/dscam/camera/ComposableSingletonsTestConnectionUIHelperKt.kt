/*
 * Holds two composable lambdas created once: the first draws TestConnectionLoading, and the second
 * wraps the first in BeeCamTheme.
 */
package com.zalvono.dscam.camera

import androidx.compose.runtime.Composable
import com.zalvono.bee.cam.ui.theme.BeeCamTheme

object ComposableSingletonsTestConnectionUIHelperKt {

    internal val lambda_1: @Composable () -> Unit = {
        TestConnectionLoading()
    }

    // Loading indicator wrapped in the app theme
    internal val lambda_2: @Composable () -> Unit = {
        BeeCamTheme(content = lambda_1)
    }
}
