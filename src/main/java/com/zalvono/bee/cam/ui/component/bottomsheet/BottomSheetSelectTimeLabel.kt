/*
 * Supplies a stored composable lambda that renders the localized select-time string in medium
 * weight, using the theme's titleSmall style and onSurfaceVariant color.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.zalvono.bee.cam.R

/**
 * Typed as a composable lambda, so it can fill any composable slot parameter.
 */
internal val BottomSheetSelectTimeLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.str_select_time),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.titleSmall,
    )
}
