/*
 * Shows a 24 dp volume icon, choosing the on or off drawable from isOn and tinting it with the
 * theme's inverseOnSurface colour.
 */
package com.zalvono.bee.cam.ui.eventplayer.osd

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R

@Composable
fun VoiceIcon(isOn: Boolean) {
    // The null contentDescription leaves this image without a description for accessibility
    // services.
    Image(
        painter = painterResource(id = if(isOn) R.drawable.bc_ic_volume_on else R.drawable.bc_ic_volume_off),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.inverseOnSurface)
    )
}
