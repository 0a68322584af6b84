/*
 * Supplies the reset-part-index button label as a RowScope composable with 10sp text;
 * EventPlayerDebugInfoSingletons wraps it as lambda4.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val ResetPartIndexButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Reset Part Index ", fontSize = 10.sp)
}
