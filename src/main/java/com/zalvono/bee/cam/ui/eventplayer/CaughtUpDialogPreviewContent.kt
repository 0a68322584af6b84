/*
 * Renders CaughtUpDialog with three no-op callbacks, so none of its actions does anything.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.runtime.Composable

internal val CaughtUpDialogPreviewContent: @Composable () -> Unit = {
    CaughtUpDialog(
        {},
        {},
        {},
    )
}
