package com.zalvono.svslibx.log

import android.content.Context

/**
 * The Android side of SLog: holds the application context that FileAccessor resolves its
 * directories from and export() starts the share sheet with.
 */
class AndroidSLog {
    private var appContext: Context? = null

    val context: Context?
        get() = appContext

    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
