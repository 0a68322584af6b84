/*
 * Forwards info and warning messages to logcat with no on/off switch.
 */
package com.zalvono.sylibx.udcutil.core.logger

import android.util.Log

internal object UdcLog {
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun w(tag: String, message: String, tr: Throwable? = null) {
        Log.w(tag, message, tr)
    }
}
