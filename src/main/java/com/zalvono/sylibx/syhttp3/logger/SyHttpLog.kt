package com.zalvono.sylibx.syhttp3.logger

import android.util.Log
import com.zalvono.sylibx.syhttp3.util.QuickConnectUtil

/**
 * Logger of the syhttp3 library; quiet unless QuickConnectUtil.enableLog is on.
 */
internal object SyHttpLog {
    fun d(tag: String, message: String) {
        if (QuickConnectUtil.enableLog) Log.d(tag, message)
    }

    fun e(tag: String, message: String) {
        if (QuickConnectUtil.enableLog) Log.e(tag, message)
    }
}
