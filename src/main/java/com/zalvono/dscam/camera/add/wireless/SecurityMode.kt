/*
 * Maps each Wi-Fi security mode to a display label and a wire value, resolves modes from wire
 * values, and builds index-aligned label and value arrays that exclude UNKNOWN.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.dscam.R
import com.zalvono.svslib.core.util.SVSStringUtils

enum class SecurityMode(open val displayString: String, val value:String) {
    None("", "none") {
        // Read from string resources on every access.
        override val displayString: String
            get() = SVSStringUtils.getString(R.string.str_none)
    },
    WPA("WPA", "wpa-psk"),
    WPA2_3("WPA2/WPA3", "wpa-psk-sae"),
    WPA3("WPA3", "wpa-sae"),
    UNKNOWN("", "UNKNOWN");

    companion object {
        private val valueMap = values().associateBy(SecurityMode::value)
        /**
         * Unmatched keys, such as "wep", fall back to UNKNOWN instead of null.
         */
        operator fun get(typeKey: String) = valueMap[typeKey] ?: SecurityMode.UNKNOWN

        fun getDisplayList() = getValidList().map{ it.displayString }.toTypedArray()
        fun getValueList() = getValidList().map{ it.value }.toTypedArray()

        // All modes except the trailing UNKNOWN entry
        private fun getValidList() = values().toList().subList(0, values().lastIndex)
    }
}
