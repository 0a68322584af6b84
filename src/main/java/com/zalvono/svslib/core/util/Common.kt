/*
 * Maps integers onto enum constants and converts dp to pixels.
 */
package com.zalvono.svslib.core.util

import com.zalvono.svslib.core.model.SVSManager

internal object Common {
    private val density by lazy { SVSManager.context.resources.displayMetrics.density }
    const val INVALID = -1
    fun <Type : Enum<*>> getEnum(type: Int, defaultValue: Type, valueStartAt: Int = 0): Type {
        try {
            val constants = defaultValue.javaClass.enumConstants ?: return defaultValue
            // The index is type minus valueStartAt, so with valueStartAt 1 a type of 1 gives the
            // first constant. Out-of-range indexes return defaultValue.
            return constants[type - valueStartAt] ?: defaultValue
        } catch (e: IndexOutOfBoundsException) {
            return defaultValue
        }
    }

    /**
     * Truncates, so 3 dp at density 1.5 gives 4 pixels.
     */
    fun dpToPixel(dp: Float) = (dp * density).toInt()
}
