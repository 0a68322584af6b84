/*
 * Groups ten text styles as instance properties, each set to TextStyle.Default, so text using any
 * of them gets Compose's default style.
 */
package com.zalvono.sylibx.beestation.settings.ui

import androidx.compose.ui.text.TextStyle

class BeeFont {

    /**
     * The fields are independent, so changing one affects only callers reading that field.
     */
    val LF1: TextStyle = TextStyle.Default
    val LF2: TextStyle = TextStyle.Default
    val LF3: TextStyle = TextStyle.Default
    val LF4: TextStyle = TextStyle.Default
    val LF5: TextStyle = TextStyle.Default
    val LF6: TextStyle = TextStyle.Default
    val LF7: TextStyle = TextStyle.Default
    val LF8: TextStyle = TextStyle.Default
    val LF9: TextStyle = TextStyle.Default
    val LF10: TextStyle = TextStyle.Default

}
