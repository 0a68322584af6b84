package com.zalvono.dscam.synocam

/**
 * This is the list of DSCam support codec optimization definition
 */
enum class SynoCamCodecOptimization {
    Disable,
    Low,
    Medium,
    High;

    companion object {
        fun get(optimizationString: String): SynoCamCodecOptimization {
            return try {
                // The string is read as an ordinal, so "2" gives Medium; text, "-1" or "4" throws
                // and falls back to Disable.
                values()[optimizationString.toInt()]
            } catch (e: Exception) {
                Disable
            }
        }
    }

    /**
     * Matches get(), so get(x.value) == x; reordering the entries changes both.
     */
    val value: String = ordinal.toString()
}
