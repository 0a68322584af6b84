/*
 * Describes one bottom sheet option: a name plus an optional icon, description and icon tint.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

data class BottomSheetOptionData(
    val name: String,
    val painter: Painter? = null,
    val description: String? = null,
    val iconTint: Color? = null
)
