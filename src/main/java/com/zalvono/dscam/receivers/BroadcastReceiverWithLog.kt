/*
 * This base receiver logs each broadcast it gets. It writes the context, or an error if the
 * context is null, then the intent's action and data, or an error if the intent is null.
 */
package com.zalvono.dscam.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog

abstract class BroadcastReceiverWithLog : BroadcastReceiver(), TagName {

    /**
     * BootReceiver calls this first, so this log always comes before its own handling.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            SLog.d(LogCategory.Receiver, "Received broadcast from: ${context}")
        } else {
            SLog.e(LogCategory.Receiver, "Context is null")
        }

        if (intent != null) {
            SLog.d(LogCategory.Receiver, "Intent action: ${intent.action}, data: ${intent.data}")
        } else {
            SLog.e(LogCategory.Receiver, "Intent is null")
        }
    }
}
