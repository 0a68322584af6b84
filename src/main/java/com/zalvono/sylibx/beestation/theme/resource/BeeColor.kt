/*
 * Holds a fixed palette of Compose colors for a light theme as immutable vals in the nested Light
 * object, numbered in AC and LC ranges. Callers read them directly, such as BeeColor.Light.LC1,
 * and nothing is computed or changed at runtime.
 */
package com.zalvono.sylibx.beestation.theme.resource

import androidx.compose.ui.graphics.Color

object BeeColor {
    object Light {
        /**
         * Color reads each Long as 0xAARRGGBB, so the first two hex digits set the alpha, and 0xFF
         * makes a color fully opaque.
         */
        val AC1 = Color(0xFFFFBF40)
        val AC2 = Color(0xFF235AE8)
        val AC3 = Color(0xFFEBF4FF)
        /**
         * A separate val with the same value as AC2, so changing AC2 leaves this one as it is.
         */
        val AC4 = Color(0xFF235AE8)
        val AC5 = Color(0xFFFFFFFF)

        /**
         * Alpha byte 0x80 makes this color partly transparent, unlike the opaque entries around
         * it, and AC210 repeats the same value.
         */
        val AC101 = Color(0x80E9EAEB)
        val AC102 = Color(0xFFEDF1FF)

        val AC201 = Color(0xFFFFF7EB)
        val AC202 = Color(0xFF4CBF73)
        val AC203 = Color(0xFFFA9C3E)
        val AC204 = Color(0xFF1DBFBF)
        val AC205 = Color(0xFFFA8282)
        val AC206 = Color(0xFF24BFF2)
        val AC207 = Color(0xFF878FFF)
        val AC208 = Color(0xFFF5C33B)
        val AC209 = Color(0xFF3C76FF)
        val AC210 = Color(0x80E9EAEB)

        val LC1 = Color(0xFF212121)
        val LC2 = Color(0xFF616365)
        val LC3 = Color(0xFFDBDCDE)
        val LC4 = Color(0xFFFFFFFF)

        val LC5 = Color(0xFF212121)
        val LC6 = Color(0xFF3E4041)
        val LC7 = Color(0xFFBFC1C3)
        val LC8 = Color(0xFF3E4041)

        val LC9 = Color(0xFFE9EAEB)
        val LC10 = Color(0xFF282828)
        val LC11 = Color(0xFFFFFFFF)

        val LC12 = Color(0xFFF2F3F3)
        val LC13 = Color(0xFFFFFFFF)

        val LC14 = Color(0xFFFFFFFF)

        val LC15 = Color(0xFFFFFFFF)
        val LC16 = Color(0xFFF2F2F7)

        /**
         * Alpha byte 0x26 leaves this white mostly transparent.
         */
        val LC17 = Color(0x26FFFFFF)

        val LC18 = Color(0xFFF2F3F6)

        val LC101 = Color(0xFF5856D6)

        val LC102 = Color(0xFF0A7AFF)
        val LC103 = Color(0xFF009E05)
        val LC104 = Color(0xFFFF3B30)
        val LC105 = Color(0xFFFF9500)
    }

    data object Dark
}
