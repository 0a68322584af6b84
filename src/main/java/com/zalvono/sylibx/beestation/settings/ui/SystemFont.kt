/*
 * Keeps ten shared Compose text styles in companion-object slots, which start as TextStyle.Default
 * until initialize copies them from a BeeFont. Each call replaces all ten at once, and because the
 * slots are plain vars, changing them does not cause recomposition.
 */
package com.zalvono.sylibx.beestation.settings.ui

import androidx.compose.ui.text.TextStyle

class SystemFont {
    companion object {
        var LF1: TextStyle = TextStyle.Default
        var LF2: TextStyle = TextStyle.Default
        var LF3: TextStyle = TextStyle.Default
        var LF4: TextStyle = TextStyle.Default
        var LF5: TextStyle = TextStyle.Default
        var LF6: TextStyle = TextStyle.Default
        var LF7: TextStyle = TextStyle.Default
        var LF8: TextStyle = TextStyle.Default
        var LF9: TextStyle = TextStyle.Default
        var LF10: TextStyle = TextStyle.Default

        /**
         * TextStyle is immutable, so each slot keeps the style beeFont held when this ran.
         */
        fun initialize(beeFont: BeeFont) {
            LF1 = beeFont.LF1
            LF2 = beeFont.LF2
            LF3 = beeFont.LF3
            LF4 = beeFont.LF4
            LF5 = beeFont.LF5
            LF6 = beeFont.LF6
            LF7 = beeFont.LF7
            LF8 = beeFont.LF8
            LF9 = beeFont.LF9
            LF10 = beeFont.LF10
        }
    }
}
