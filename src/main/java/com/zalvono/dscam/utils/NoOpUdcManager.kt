/*
 * Implements UdcManager by collecting nothing. It reports analytics collection as disabled and
 * ignores screen, login, stay-time, setting and enable calls. Only the two analytics event methods
 * do anything: they write the event key, and the bundle when given, to the debug log.
 */
package com.zalvono.dscam.utils

import android.app.Activity
import android.os.Bundle
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslibx.log.SLog

object NoOpUdcManager : UdcManager {
    override fun setCurrentScreen(activity: Activity?, strScreenName: String?) {}

    override fun isAnalyticsCollectionEnabled(): Boolean {
        return false
    }

    override fun sendLoginType() {}

    override fun sendAnalyticsLogEvent(strKey: String) {
        SLog.d(LogCategory.NoOpUdc, "Send analytics log event key = " + strKey, null)
    }

    override fun sendAnalyticsLogEvent(strKey: String, bundle: Bundle?) {
        SLog.d(LogCategory.NoOpUdc, "Send analytics log event key = $strKey, bundle = $bundle", null)
    }

    override fun sendMultiViewStayTime(stayTime: String) {}

    override fun sendUserSetting() {}

    override fun setAnalyticsCollectionEnabled(isEnabled: Boolean) {}
}
