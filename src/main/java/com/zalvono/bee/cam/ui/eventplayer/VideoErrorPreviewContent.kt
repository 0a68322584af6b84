/*
 * Renders VideoError with an empty trailing lambda, so its action does nothing.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.runtime.Composable

internal val VideoErrorPreviewContent: @Composable () -> Unit = {
    VideoError {}
}
