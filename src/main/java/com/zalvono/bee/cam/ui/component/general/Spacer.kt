/*
 * Composable helpers that add fixed vertical empty space; PageBottomSpacer fixes it at 36 dp
 * through VerticalSpacer.
 */
package com.zalvono.bee.cam.ui.component.general

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The height is applied after the caller's modifier.
 */
@Composable
fun VerticalSpacer(
    modifier: Modifier = Modifier,
    height: Dp,
) = Spacer(modifier.height(height))

/** The spacer at the bottom of a page */
@Composable
fun PageBottomSpacer(
    modifier: Modifier = Modifier,
) = VerticalSpacer(modifier = modifier, height = 36.dp)
