/*
 * Fills debug-settings preferences with diagnostic text by writing each preference's summary, and
 * wires a tap counter that shows or hides the debug entry. The push-token and notification-target
 * setups fetch their values in a coroutine on the given lifecycle scope, so those summaries appear
 * only after the call returns. The methods that read login data give up early or show an empty
 * string when the data is missing. All other setups write their summary at once.
 */
package com.zalvono.dscam.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.preference.Preference
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.sylibx.beestation.push.domain.exception.PushNoProviderTokenException
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.util.SynoLoginUtil
import kotlinx.coroutines.launch

object DebugPreferenceHelper {

    val IGNORE_STATION_COMPATIBILITY_VISIBLE = false

    // Toggles the debug preference's visibility after three clicks within the timeout.
    class VersionClickHandler(
        private val debugPref: Preference,
        private val timeoutMs: Long = 3000L
    ) {
        /**
         * Starts at zero, so with the default timeout the first click's gap exceeds it and the
         * count starts fresh.
         */
        private var lastVersionClickTime: Long = 0
        private var versionClickCount: Int = 0

        fun handleClick() {
            val now = System.currentTimeMillis()
            // The timeout measures the gap since the previous click, not since the first one. With
            // 3000 ms, clicks at 0, 2500 and 5000 ms still reach three. A gap of exactly 3000 ms
            // does not reset, because the test is strictly greater.
            if (now - lastVersionClickTime > timeoutMs) {
                versionClickCount = 0
            }
            lastVersionClickTime = now
            versionClickCount += 1

            if (versionClickCount == 3) {
                debugPref.isVisible = !debugPref.isVisible
                // Resetting here makes a fourth quick click start a new count rather than toggle
                // again, so another three clicks are needed.
                versionClickCount = 0
            }
        }
    }

    fun setupNotificationTargetId(preference: Preference, lifecycleScope: LifecycleCoroutineScope) {
        // The summary is set only once the status has been fetched, after this method has
        // returned.
        lifecycleScope.launch {
            val status = NewDebugUtility.getCurrentTargetIdStatus()
            preference.summary = status.displayText
        }
    }

    fun setupNotificationToken(
        preference: Preference,
        lifecycleScope: LifecycleCoroutineScope,
        context: Context
    ) {
        lifecycleScope.launch {
            // When no provider token exists, the exception's message is shown in the token's
            // place.
            val token = try {
                BCPushManager.getInstance().getProviderToken()
            } catch (e: PushNoProviderTokenException) {
                e.message
            }
            preference.summary = token
        }

        preference.setOnPreferenceClickListener {
            // Copies whatever the summary holds at click time: the token, the exception message,
            // any earlier summary if the fetch has not finished, or an empty string if the summary
            // is null.
            val token = preference.summary?.toString() ?: ""
            copyToClipboard(context, "push_token", token)
            showToast(context, "Token copied.")
            true
        }
    }

    private fun copyToClipboard(context: Context, label: String, text: String) {
        // If the clipboard service is absent or not a ClipboardManager, the copy is skipped
        // without error.
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        manager?.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    private fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun setupAndroidVersion(preference: Preference) {
        preference.summary = DebugUtility.androidVersion()
    }

    fun setupSvsVersion(preference: Preference) {
        preference.summary = NewDebugUtility.getSVSVersionText()
    }

    fun setupStreamType(preference: Preference) {
        val streamType = if (SVSPkgVersionUtils.isAllowWebSocketStreaming) {
            "WebSocket"
        } else {
            "WebApi"
        }
        preference.summary = streamType
    }

    fun setupConnectionType(preference: Preference, loginData: LoginData?) {
        // Returns early and leaves the summary unchanged when login data, its base URL, or the
        // result of toUrl is null.
        val baseUrl = loginData?.baseUrl ?: return
        val url = baseUrl.toUrl() ?: return

        // Any connectivity value outside the listed ones shows "Unknown".
        val connectionType = when (SVSNetworkUtils.getConnectivity(url)) {
            4 -> "FQDN"
            7 -> "Relay Tunnel"
            3 -> "DDNS"
            1 -> "IP DDNS"
            5 -> "External"
            2 -> "Internal"
            6 -> "Hole Punching"
            else -> "Unknown"
        }
        preference.summary = connectionType
    }

    fun setupIpAddress(preference: Preference, loginData: LoginData?) {
        val baseUrl = loginData?.baseUrl ?: return
        val realUrl = SynoLoginUtil.parseRealUrl(baseUrl)
        preference.summary = realUrl.toString()
    }

    fun setupHttpsStatus(preference: Preference, loginData: LoginData?) {
        // Shows "true" or "false", and an empty string when the login data or its HTTPS flag is
        // null.
        preference.summary = loginData?.isHttps?.toString() ?: ""
    }
}
