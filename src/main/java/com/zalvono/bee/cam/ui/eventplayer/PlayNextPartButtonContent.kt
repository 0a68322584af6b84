/*
 * Supplies the "Play Next Part" label as a RowScope composable with 10sp text;
 * EventPlayerDebugInfoSingletons wraps it as lambda5.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val PlayNextPartButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Play Next Part", fontSize = 10.sp)
}
