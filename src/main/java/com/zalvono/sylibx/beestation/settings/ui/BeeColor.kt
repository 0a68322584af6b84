/*
 * Holds a fixed palette of Compose colors as read-only instance properties, so each use needs a
 * BeeColor object. Every value is a literal constant with no theme or state behind it.
 */
package com.zalvono.sylibx.beestation.settings.ui

import androidx.compose.ui.graphics.Color

class BeeColor {

    /**
     * Each Long is read as 0xAARRGGBB. Several fields share a value (C1 and C5; C7, C9 and C10;
     * C4, C13, C17 and C18), but each is its own field, so editing one leaves the others
     * unchanged.
     */
    val C1: Color = Color(0xFF212121)
    val C2: Color = Color(0xFF5E6367)
    val C3: Color = Color(0xFF8C8E90)
    val C4: Color = Color(0xFFFFFFFF)
    val C5: Color = Color(0xFF212121)
    val C6: Color = Color(0xFF46A0FF)
    val C7: Color = Color(0xFF333333)
    /**
     * An alpha byte below 0xFF makes this color partly transparent, as with C26 and CC1.
     */
    val C8: Color = Color(0x483C3C43)
    val C9: Color = Color(0xFF333333)
    val C10: Color = Color(0xFF333333)
    val C11: Color = Color(0xFFE0E0E0)
    val C12: Color = Color(0xFF181818)
    val C13: Color = Color(0xFFFFFFFF)
    val C14: Color = Color(0xFFF6F8FA)
    val C15: Color = Color(0xFFEBF4FE)
    val C16: Color = Color(0xFFF2F2F7)
    val C17: Color = Color(0xFFFFFFFF)
    val C18: Color = Color(0xFFFFFFFF)
    val C19: Color = Color(0xFFF2F2F7)
    val C20: Color = Color(0xFF235AE8)
    val C21: Color = Color(0xFF5856D6)
    val C22: Color = Color(0xFF0A7AFF)
    val C23: Color = Color(0xFF009E05)
    val C24: Color = Color(0xFFFF3B30)
    val C25: Color = Color(0xFFFF9500)
    val C26: Color = Color(0x0E0E0E0E)
    val CC1: Color = Color(0xF2FFFFFF)
    val CC2: Color = Color(0xFFF4F4F4)

}
