/*
 * True only for "https" in any letter case; null or other schemes give false.
 */
package com.zalvono.sylibx.syhttp3.relay.utils

object RelayCommon {
    fun isHttps(protocol: String?): Boolean = "https".equals(protocol, ignoreCase = true)
}
