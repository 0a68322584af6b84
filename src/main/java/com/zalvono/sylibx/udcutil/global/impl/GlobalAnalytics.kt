/*
 * Forwards analytics on/off switching and event logging to Firebase Analytics, using the shared
 * UdcUtil context. Each call looks up the instance first and does nothing if it cannot be
 * obtained, so callers need no null checks. Because init does no work, no call order is required.
 */
package com.zalvono.sylibx.udcutil.global.impl

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalvono.sylibx.udcutil.core.UdcUtil
import com.zalvono.sylibx.udcutil.core.internal.interfaces.IAnalyticsInternal
import com.zalvono.sylibx.udcutil.core.logger.UdcLog

internal object GlobalAnalytics : IAnalyticsInternal {
    private const val TAG = "GlobalAnalytics"

    /**
     * Catches any Throwable, logs a warning and returns null, so a lookup failure never reaches
     * callers.
     */
    internal fun getFirebaseAnalytics(): FirebaseAnalytics? {
        return try {
            FirebaseAnalytics.getInstance(UdcUtil.context)
        } catch (e: Throwable) {
            UdcLog.w(TAG, "Exception when get FirebaseAnalytics instance", e)
            null
        }
    }

    override fun init(context: Context) {
    }

    override fun setEnabled(enabled: Boolean) {
        val instance = getFirebaseAnalytics() ?: return
        instance.setAnalyticsCollectionEnabled(enabled)
        val text = if (enabled) "enabled" else "disabled"
        UdcLog.i(TAG, "Analytics $text")
    }

    override fun logEvent(event: String, bundle: Bundle?) {
        val instance = getFirebaseAnalytics() ?: return
        instance.logEvent(event, bundle)
    }
}
