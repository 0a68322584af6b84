/*
 * Wraps a divider thickness in pixels; Default is one pixel.
 */
package com.zalvono.sylibx.beestation.theme.value

data class DividerWidth(val widthPx: Int) {
    companion object {
        val Default = DividerWidth(widthPx = 1)
    }
}
