/*
 * This receiver handles the home-mode retry broadcast. When the action equals RetryAction, it asks
 * HomeModeManager to send the enter-home request. Any other action is logged and ignored.
 */
package com.zalvono.dscam.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalvono.dscam.homemode.HomeModeManager
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog

class HomeModeRetryReceiver : BroadcastReceiver(), TagName {

    companion object {
        /**
         * Senders must set this action string on the intent for it to trigger a request.
         */
        const val RetryAction = "home_mode_retry"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        SLog.e(LogCategory.HomeMode, "onReceive: ${intent?.action}")
        when (intent?.action) {

            RetryAction -> {
                HomeModeManager.getInstance().sendEnterHomeRequest()
            }
        }
    }
}
