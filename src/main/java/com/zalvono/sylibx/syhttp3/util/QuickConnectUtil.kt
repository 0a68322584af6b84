package com.zalvono.sylibx.syhttp3.util

/**
 * Switches of the QuickConnect (relay) client.
 */
object QuickConnectUtil {
    /** Whether the syhttp3 library writes its QuickConnect log to logcat. */
    @Volatile
    var enableLog: Boolean = false
}
