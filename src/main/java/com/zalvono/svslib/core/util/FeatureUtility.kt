package com.zalvono.svslib.core.util

/**
 * Implemented by utilities that expose a mutable on/off flag.
 */
interface FeatureUtility {
    /**
     * Whether the utility is enabled.
     */
    var enabled: Boolean
}
