/*
 * Holds seven app-specific colors kept apart from the Material 3 ColorScheme, with a Default built
 * from BeeColor.Light entries.
 */
package com.zalvono.sylibx.beestation.theme.value

import androidx.compose.ui.graphics.Color

import com.zalvono.sylibx.beestation.theme.resource.BeeColor

data class AppColors(
    val accentFontColor: Color,
    val activeIcon: Color,
    val listItemBackground: Color,
    val appColor: Color,
    val splash: Color,
    val greyTagBackground: Color,
    val blueTagBackground: Color,
) {

    companion object {
        /**
         * Every field comes from the Light palette, and copy() can override single fields of this
         * data class.
         */
        val Default = AppColors(
            accentFontColor = BeeColor.Light.AC1,
            activeIcon = BeeColor.Light.AC2,
            listItemBackground = BeeColor.Light.AC3,
            appColor = BeeColor.Light.AC4,
            splash = BeeColor.Light.AC5,
            greyTagBackground = BeeColor.Light.AC101,
            blueTagBackground = BeeColor.Light.AC102,
        )
    }
}
