/*
 * Groups the colors used by settings screens into one value, with a Default built entirely from
 * the light BeeColor palette.
 */
package com.zalvono.sylibx.beestation.theme.value

import androidx.compose.ui.graphics.Color
import com.zalvono.sylibx.beestation.theme.resource.BeeColor

/**
 * Being a data class, copy() can replace single colors while keeping the rest of Default.
 */
data class SystemSettingsColors(
    val warningContainer: Color,
    val userAvatarColors: List<Color>,
    val searchBarBackground: Color,
    val labelBackground: Color,
) {
    companion object {
        /**
         * The eight avatar colors keep this order; searchBarBackground and labelBackground both
         * point at AC210 but are separate fields.
         */
        val Default = SystemSettingsColors(
            warningContainer = BeeColor.Light.AC201,
            userAvatarColors = listOf(
                BeeColor.Light.AC202,
                BeeColor.Light.AC203,
                BeeColor.Light.AC204,
                BeeColor.Light.AC205,
                BeeColor.Light.AC206,
                BeeColor.Light.AC207,
                BeeColor.Light.AC208,
                BeeColor.Light.AC209,
            ),
            searchBarBackground = BeeColor.Light.AC210,
            labelBackground = BeeColor.Light.AC210,
        )
    }
}
