/*
 * Wraps one Dp height for a top app bar, defaulting to 56 dp.
 */
package com.zalvono.sylibx.beestation.theme.value

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class TopAppBarHeight(
    val height: Dp
) {
    companion object {
        val Default = TopAppBarHeight(height = 56.dp)
    }
}
