/*
 * Theme-aware horizontal divider whose thickness comes from BeeTheme's pixel-based divider width,
 * plus a preview wrapped in BeeTheme.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.theme.BeeTheme

@Preview(showBackground = true,)
@Composable
private fun DividerPreview() {
    BeeTheme {
        Divider()
    }
}

@Composable fun Divider(modifier: Modifier = Modifier) {
    // For example, widthPx 3 at density 2.0 gives 1.5.dp, which draws as 3 pixels again.
    val device = LocalDensity.current
    // Divider width is given in pixels; convert it to dp for the current density.
    HorizontalDivider(modifier = modifier,
        thickness = ((BeeTheme.dividerWidth).widthPx / device.density).dp
    )
}
