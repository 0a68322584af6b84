package com.zalvono.svslib.core.util

/**
 * This utility is generally used to control different debug purposes
 */
object SVSDebugUtility {
    /**
     * Process-wide flag, false by default.
     */
    var forceDisableWebSocket = false
}
