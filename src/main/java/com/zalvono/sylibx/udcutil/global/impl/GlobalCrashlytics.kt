/*
 * Routes crash-reporting switches, breadcrumb messages, recorded exceptions and unsent-report
 * deletion to Firebase Crashlytics. Every operation looks up the instance first and returns
 * quietly when it is unavailable. Because init does nothing, the methods need no prior setup call.
 */
package com.zalvono.sylibx.udcutil.global.impl

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvono.sylibx.udcutil.core.internal.interfaces.ICrashlyticsInternal
import com.zalvono.sylibx.udcutil.core.logger.UdcLog

internal object GlobalCrashlytics : ICrashlyticsInternal {
    private const val TAG = "GlobalCrashlytics"
    /**
     * Logs a warning and returns null instead of throwing when the instance cannot be obtained.
     */
    internal fun getCrashlytics(): FirebaseCrashlytics? {
        return try {
            FirebaseCrashlytics.getInstance()
        } catch (e: Throwable) {
            UdcLog.w(TAG, "Exception when get FirebaseCrashlytics instance", e)
            null
        }
    }

    override fun init(context: Context) {
    }

    override fun setEnabled(enabled: Boolean) {
        val crashlytics = getCrashlytics() ?: return
        crashlytics.setCrashlyticsCollectionEnabled(enabled)
        UdcLog.i(TAG, "Crashlytics ${if (enabled) {
            "enabled"
        } else {
            "disabled"
        }}")
    }

    override fun logMessage(msg: String) {
        val crashlytics = getCrashlytics() ?: return
        crashlytics.log(msg)
    }

    /**
     * Custom keys are set before recording so they go with this report, and a null map skips them.
     * The return inside forEach exits the whole method, which also skips recording the exception.
     */
    override fun logException(tr: Throwable, info: Map<String, String>?) {
        info?.let {
            it.forEach {
                val crashlytics = getCrashlytics() ?: return
                crashlytics.setCustomKey(it.key, it.value)
            }
        }
        val crashlytics = getCrashlytics() ?: return
        crashlytics.recordException(tr)

    }

    override fun deleteUnsentReport() {
        val crashlytics = getCrashlytics() ?: return
        crashlytics.deleteUnsentReports()
        UdcLog.i(TAG, "deleteUnsentReports")
    }

}
