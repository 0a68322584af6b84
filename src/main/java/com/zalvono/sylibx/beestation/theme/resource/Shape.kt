/*
 * Defines two shared rounded-corner shapes for composables to reuse, differing only in corner
 * radius.
 */
package com.zalvono.sylibx.beestation.theme.resource

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

val shapeSmall: CornerBasedShape = RoundedCornerShape(8.dp)
val shapeMedium: CornerBasedShape = RoundedCornerShape(12.dp)
