/*
 * Supplies the camera icon for the snapshot action and dims it when disabled.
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
 * Only the tint's alpha reflects isEnable: 1f when enabled and 0.4f when disabled. The drawable
 * and the 24dp size stay the same. No click or enabled handling happens here.
 */
internal fun snapshotIconContent(isEnable: Boolean): @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.bc_ic_camera),
        contentDescription = null,
        modifier = Modifier.Companion.size(24.dp),
        colorFilter = ColorFilter.Companion.tint(
            MaterialTheme.colorScheme.inverseOnSurface.copy(alpha = if (isEnable) 1f else 0.4f),
        ),
    )
}
