/*
 * Holds the vector icons of the settings screens, and BeeIcon draws one with Material3 Icon, with
 * no content description by default.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/** The icons of the settings screens. */
object BeeIcons {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts.
     */
    val Back: ImageVector = Icons.AutoMirrored.Filled.ArrowBack
}

@Composable
fun BeeIcon(icon: ImageVector, contentDescription: String? = null) {
    Icon(imageVector = icon, contentDescription = contentDescription)
}
