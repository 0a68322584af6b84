/*
 * Supplies the app's radio-button colours. The no-argument overload builds primary and outline
 * colours from the Material theme and caches them. The parameterised overload defaults its
 * selected and unselected colours to those cached ones, so callers override only what they pass.
 */
package com.zalvono.bee.cam.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object BeeCamRadioButtonDefaults {
    /**
     * Set on the first call and never cleared, so every later call returns the colours read from
     * the theme active at that first call.
     */
    private var defaultColorsCache: RadioButtonColors? = null

    @Composable
    fun colors(): RadioButtonColors {
        return defaultColorsCache ?: RadioButtonDefaults.colors(
            selectedColor = MaterialTheme.colorScheme.primary,
            unselectedColor = MaterialTheme.colorScheme.outline,
        ).also {
            defaultColorsCache = it
        }
    }

    @Composable
    fun colors(
        selectedColor: Color = BeeCamRadioButtonDefaults.colors().selectedColor,
        unselectedColor: Color = BeeCamRadioButtonDefaults.colors().unselectedColor,
        disabledSelectedColor: Color = Color.Unspecified,
        disabledUnselectedColor: Color = Color.Unspecified,
    ) = RadioButtonDefaults.colors(
        selectedColor = selectedColor,
        unselectedColor = unselectedColor,
        disabledSelectedColor = disabledSelectedColor,
        disabledUnselectedColor = disabledUnselectedColor
    )
}
