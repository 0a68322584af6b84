/*
 * Runs as an unbound foreground service. onCreate and each onStartCommand promote it with the home
 * mode notification under id 101, and START_REDELIVER_INTENT asks the system to restart it with
 * the last intent if it is killed.
 */
package com.zalvono.dscam.homemode

import android.content.Intent
import android.os.IBinder
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.services.ServiceWithLifecycleLog
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.svslibx.log.SLog

class HomeModeService : ServiceWithLifecycleLog() {
    companion object {
        const val NOTIFICATION_ID = 101
    }

    override fun onCreate() {
        super.onCreate()

        startForeground()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground()
        return START_REDELIVER_INTENT
    }

    private fun startForeground() {
        // Failures are logged and then rethrown, so a failed promotion still ends the start with
        // the exception.
        try {
            startForeground(NOTIFICATION_ID, HomeModeUtils.getForegroundNotification())
        } catch (e: Exception) {
            SLog.e(LogCategory.HomeMode, "startForegroundService failed Exception", e)
            throw e
        }
    }
}
