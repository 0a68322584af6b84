/*
 * Supplies the star icon for the favorite action, switching its drawable on selection state.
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
 * A true isSelected shows the active star and false the inactive one. Both are 24dp and tinted
 * inverseOnSurface. The null description marks the image as decorative to accessibility services.
 */
internal fun favoriteIconContent(isSelected: Boolean): @Composable () -> Unit = {
    Image(
        painter = painterResource(
            if (isSelected) R.drawable.bc_ic_starred_active
            else R.drawable.bc_ic_starred_inactive,
        ),
        contentDescription = null,
        modifier = Modifier.Companion.size(24.dp),
        colorFilter = ColorFilter.Companion.tint(MaterialTheme.colorScheme.inverseOnSurface),
    )
}
