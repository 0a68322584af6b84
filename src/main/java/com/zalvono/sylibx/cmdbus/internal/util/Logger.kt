/*
 * Writes log lines under the CmdBus tag with a bracketed anchor prefix. Debug lines appear only
 * when CmdBus.Debug is set, while warnings and errors are always logged, together with the
 * throwable when one is given.
 */
package com.zalvono.sylibx.cmdbus.internal.util

import android.util.Log
import com.zalvono.sylibx.cmdbus.CmdBus

internal object Logger {
    private const val TAG = "CmdBus"

    fun d(anchor: String, msg: String) {
        if (CmdBus.Debug) {
            Log.d(TAG, "[$anchor] $msg")
        }
    }

    fun w(anchor: String, msg: String, throwable: Throwable? = null) {
        if (throwable !== null) {
            Log.w(TAG, "[$anchor] $msg", throwable)
        } else {
            Log.w(TAG, "[$anchor] $msg")
        }
    }

    fun e(anchor: String, msg: String, throwable: Throwable? = null) {
        if (throwable !== null) {
            Log.e(TAG, "[$anchor] $msg", throwable)
        } else {
            Log.e(TAG, "[$anchor] $msg")
        }
    }
}
