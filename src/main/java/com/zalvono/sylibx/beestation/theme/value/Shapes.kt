/*
 * Builds Material 3 Shapes that override only small and medium; the other sizes keep the
 * constructor defaults.
 */
package com.zalvono.sylibx.beestation.theme.value

import androidx.compose.material3.Shapes

import com.zalvono.sylibx.beestation.theme.resource.shapeMedium
import com.zalvono.sylibx.beestation.theme.resource.shapeSmall

val beeMaterial3Shapes = Shapes(
    small = shapeSmall,
    medium = shapeMedium,
)
