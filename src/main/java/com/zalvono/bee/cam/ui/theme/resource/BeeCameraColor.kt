/*
 * Holds Compose color constants grouped by theme. Only Light defines values, and each one is a
 * 0xAARRGGBB Long passed to Color.
 */
package com.zalvono.bee.cam.ui.theme.resource

import androidx.compose.ui.graphics.Color

object BeeCameraColor {
    /**
     * Dark declares no members, so nothing of the form BeeCameraColor.Dark.X resolves.
     */
    object Dark {
    }

    object Light {
        /**
         * An alpha byte of 0x66 is 102 of 255, so this is black at about 40% opacity.
         */
        val AC301 = Color(0x66000000)
        val AC302 = Color(0xFF212121)
        val AC303 = Color(0xFF363636)
        val AC304 = Color(0xFF000000)
        val AC305 = Color(0xFF32D74B)
        val AC306 = Color(0xFF808080)
        val AC307 = Color(0xFFFF9500)
        val AC308 = Color(0xFF2E2E2E)
        val AC309 = Color(0xFF414243)
        val AC310 = Color(0xFF616356)
        val AC311 = Color(0xFF65A3FF)
        val AC312 = Color(0xFFA6A6A6)
        val AC313 = Color(0xFF5C5C5C)
        /**
         * An alpha byte of 0x14 is 20 of 255, so this is white at about 8% opacity.
         */
        val AC314 = Color(0x14FFFFFF)
        val AC315 = Color(0x2EFFFFFF)
        val AC316 = Color(0x40235AEB)
        val AC317 = Color(0xFFFFAC08)
        /**
         * This holds the same value as AC309, but each must be edited separately.
         */
        val AC318 = Color(0xFF414243)
        val AC319 = Color(0x4014BDC8)
        val AC320 = Color(0xFF14BDC8)
        val AC321 = Color(0xFF24BDB2)
        val AC322 = Color(0xFF437FFF)
        val AC323 = Color(0xFFDBDCDE)

    }
}
