/*
 * Draws the back-arrow drawable as a 24dp image tinted with the theme's inverseOnSurface color,
 * kept as a composable lambda value.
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
 * With contentDescription null, accessibility services skip this image, so any spoken label must
 * come from the enclosing control.
 */
internal val BackArrowIconContent: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.bc_ic_back_arrow),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.inverseOnSurface),
    )
}
