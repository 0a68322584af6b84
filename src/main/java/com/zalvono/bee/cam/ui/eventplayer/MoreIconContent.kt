/*
 * Supplies the fixed list-more icon for an overflow action.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R

/**
 * The caller's modifier comes first and size(24.dp) is appended after it. Placement and click
 * modifiers therefore apply outside the fixed size. The tint is inverseOnSurface, and the null
 * description leaves the image decorative.
 */
internal fun moreIconContent(modifier: Modifier): @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.bc_ic_listmore),
        contentDescription = null,
        modifier = modifier.size(24.dp),
        colorFilter = ColorFilter.Companion.tint(MaterialTheme.colorScheme.inverseOnSurface),
    )
}
