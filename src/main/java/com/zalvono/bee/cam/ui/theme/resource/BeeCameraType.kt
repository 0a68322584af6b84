/*
 * Defines shared Compose text styles in sp units, so their sizes follow the user's font scale.
 */
package com.zalvono.bee.cam.ui.theme.resource

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zalvono.bee.cam.R

object BeeCameraType {
    /**
     * Bundled font resource registered with SemiBold weight, used as the only font in AF301's
     * family.
     */
    private val SemiBoldFont = Font(R.font.lib_theme_inter_semi_bold, FontWeight.SemiBold)

    val AF301 = TextStyle(
        fontSize = 13.sp,
        fontFamily = FontFamily(SemiBoldFont),
        letterSpacing = 0.sp,
        lineHeight = 18.sp
    )

    /**
     * fontFamily is left unset, so the family comes from any style this is merged with or from the
     * default.
     */
    val AF302 = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.5.sp,
        lineHeight = 16.sp
    )
}
