/*
 * Composable helpers that convert between dp and pixels using the current composition's density.
 */
package com.zalvono.bee.cam.ui.extension

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun toPx(dp: Dp) = with(LocalDensity.current) { dp.toPx() }

@Composable
fun pxToDp(px: Float) = with(LocalDensity.current) { px.toDp() }
