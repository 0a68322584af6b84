/*
 * Sends app usage data to Firebase Analytics. The consent setting is stored in preferences and
 * applied to both Analytics and Crashlytics, so the three stay in step. Events are logged by key,
 * with or without a bundle, and helper methods build specific events: user switch settings,
 * multiview stay time and the login connection type. sendLoginType maps the web API URL's
 * connectivity code to an event name and uses a host-name pattern to tell DNS logins from IP
 * logins.
 */
package com.zalvono.dscam.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.WebAPI
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslibx.log.SLog
import java.net.URL
import java.util.regex.Pattern

class FirebaseUdcManager(context: Context) : UdcManager, TagName {
    private val mAnalyticsInstance = FirebaseAnalytics.getInstance(context.applicationContext)

    /**
     * Reads the stored preference, which setAnalyticsCollectionEnabled writes, rather than
     * querying Firebase.
     */
    override fun isAnalyticsCollectionEnabled(): Boolean = SVSPrefUtils.getFirebaseAnalyticsEnabled()

    override fun setAnalyticsCollectionEnabled(isEnabled: Boolean) {
        SVSPrefUtils.setFirebaseAnalyticsEnabled(isEnabled)
        mAnalyticsInstance.setAnalyticsCollectionEnabled(isEnabled)
        // Enabling also deletes unsent crash reports inside CrashlyticsUtil before Crashlytics
        // collection starts.
        CrashlyticsUtil.enable(isEnabled)
    }

    override fun sendAnalyticsLogEvent(strKey: String) {
        SLog.d(
            LogCategory.Firebase,
            "Send analytics log event key = $strKey",
            null
        )
        // Events without parameters are logged with an empty bundle.
        mAnalyticsInstance.logEvent(strKey, Bundle())
    }

    override fun sendAnalyticsLogEvent(strKey: String, bundle: Bundle?) {
        SLog.d(
            LogCategory.Firebase,
            "Send analytics log event key = $strKey, bundle = $bundle",
            null
        )
        mAnalyticsInstance.logEvent(strKey, bundle)
    }

    override fun setCurrentScreen(activity: Activity?, strScreenName: String?) {
        if (activity != null && strScreenName != null) {
            // The screen name is also passed as the screen class; a null activity or name skips
            // the call.
            mAnalyticsInstance.setCurrentScreen(activity, strScreenName, strScreenName)
        }
    }

    override fun sendUserSetting() {
        val bundle = Bundle()
        bundle.putString("switch_value", PrefUtils.isSmartTimespan().toString())
        sendAnalyticsLogEvent("syno_switch_smart_timespan", bundle)

        // The first event's bundle is emptied and reused for the second event, which again carries
        // only switch_value.
        bundle.clear()
        bundle.putString("switch_value", PrefUtils.isEnableFloatingPlayer().toString())
        sendAnalyticsLogEvent("syno_switch_enable_floating_player", bundle)
    }

    override fun sendMultiViewStayTime(stayTime: String) {
        val bundle = Bundle()
        bundle.putString("duration", stayTime)
        sendAnalyticsLogEvent("syno_multiview_stay_time", bundle)
    }

    override fun sendLoginType() {
        // No event is sent while the web API has no URL.
        val webUrl = WebAPI.getInstance().httpUrl ?: return
        val connectivity = SVSNetworkUtils.getConnectivity(webUrl.toUrl())

        // Connectivity codes as returned by SVSNetworkUtils.getConnectivity
        val strEvent = when(connectivity) {
            1 -> {
                if (isDNS(webUrl.toUrl())) LOGIN_BY_DNS else LOGIN_BY_IP
            }
            2 -> LOGIN_BY_QC_LAN
            3 -> LOGIN_BY_QC_WAN_DDNS
            5 -> LOGIN_BY_QC_WAN_IP
            6 -> LOGIN_BY_QC_WAN_PUNCH
            7 -> LOGIN_BY_QC_TUNNEL
            else -> ""
        }
        sendAnalyticsLogEvent(strEvent)
    }

    private fun isDNS(url: URL): Boolean {
        // The pattern matches one or more dot-terminated alphanumeric labels with inner hyphens,
        // followed by a letters-only label of at least two characters. A single label such as
        // localhost, or a host ending in digits, fails.
        val p = Pattern.compile("^([a-zA-Z0-9]+(-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}(:[0-9]+)?$")
        // URL.host holds no port, so the pattern's optional port group never takes part in a match
        // here.
        val host = url.host
        return p.matcher(host).matches()
    }

    companion object {
        private const val LOGIN_BY_IP = "syno_login_by_ip"
        private const val LOGIN_BY_QC_LAN = "syno_login_by_quickconnect_lan"
        private const val LOGIN_BY_QC_WAN_IP = "syno_login_by_quickconnect_wan_ip"
        private const val LOGIN_BY_QC_TUNNEL = "syno_login_by_quickconnect_tunnel"
        private const val LOGIN_BY_QC_WAN_DDNS = "syno_login_by_quickconnect_wan_ddns"
        private const val LOGIN_BY_QC_WAN_PUNCH = "syno_login_by_quickconnect_wan_punch"
        private const val LOGIN_BY_DNS = "syno_login_by_dns"

        /**
         * Public event key for PTZ button clicks, for callers outside this class to log.
         */
        const val EVENT_PTZ_BTN_CLICKED = "ptz_btn_clicked"

        private const val CONFIG_KEY_PTZ_BTN_STYLE = "ptz_btn_style"
        private const val CONFIG_VAL_PTZ_BTN_ICON = "ptz_btn_style_icon"
        private const val CONFIG_VAL_PTZ_BTN_TEXT = "ptz_btn_style_text"
        private const val CONFIG_DECODER_WORKAROUND_MODELS = "decoder_workaround_models"
    }
}
