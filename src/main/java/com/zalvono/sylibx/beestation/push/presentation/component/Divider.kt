/*
 * Draws a horizontal line whose thickness is the theme's divider width, which is stored in pixels
 * and converted to dp here.
 */
package com.zalvono.sylibx.beestation.push.presentation.component

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
fun Divider(modifier: Modifier = Modifier) {
    val density = LocalDensity.current

    // Dividing pixels by density gives dp, which the divider converts back to the same pixel
    // count. For example, 3 px at density 3.0 becomes 1.dp and renders as 3 physical pixels.
    HorizontalDivider(
        modifier = modifier,
        thickness = (BeeTheme.dividerWidth.widthPx / density.density).dp,
    )
}

@Preview
@Composable
private fun DividerPreview() {
    BeeTheme {
        Divider()
    }
}
