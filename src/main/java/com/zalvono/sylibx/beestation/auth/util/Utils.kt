/*
 * Opens URLs in a browser chosen by an AppAuth browser matcher. Flows that must redirect back into
 * the app insist on a matching browser, while normal browsing falls back to any handler of a view
 * intent. Both entry points launch from the application context, so a new-task flag is added
 * before starting. The object also reads the app's own package info with signing data and turns an
 * exception into a readable label.
 */
package com.zalvono.sylibx.beestation.auth.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.api.cloud.BrowserManager
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.BrowserSelector

internal object Utils {

    @Suppress("SameParameterValue")
    fun openUrlNeedRedirectBack(
        context: Context,
        url: String,
        useWebViewBrowser: Boolean = BSAuthManager.configuration.useBuiltInWebViewBrowser,
        flags: Int? = null
    ): Boolean {
        val appContext = context.applicationContext
        return appContext.openUrlInternal(
            url,
            BrowserManager.getMatcherForNeedRedirectBack(appContext, useWebViewBrowser),
            true,
            flags
        )
    }

    @Suppress("SameParameterValue")
    fun openUrl(context: Context, url: String, tryCustomTab: Boolean = false, flags: Int? = null): Boolean {
        return context.applicationContext.openUrlInternal(
            url,
            BrowserManager.getMatcherForNormalBrowse(context.applicationContext, tryCustomTab),
            false,
            flags
        )
    }


    private fun Context.openUrlInternal(
        url: String,
        browserMatcher: BrowserMatcher,
        onlyTryMatcher: Boolean = false,
        flags: Int? = null
    ): Boolean {
        val context = this

        if (url.isEmpty()) return false

        val uri = Uri.parse(url)

        var intent = Intent(Intent.ACTION_VIEW, uri)
        val browser = BrowserSelector.select(context.applicationContext, browserMatcher)
        if (browser == null) {
            // For redirect-back flows a missing match means failure, so no unmatched app receives
            // the URL. Otherwise the intent stays package-free, and any app that handles the URI
            // may open it.
            if (onlyTryMatcher){
                return false
            }
            if (flags != null) {
                intent.flags = flags
            }
        } else if (browser.useCustomTab) {
            // Custom tab intents ignore the caller's flags; only the package and URI are set on
            // the prebuilt intent.
            val cardIntent = CustomTabsIntent.Builder().build()
            intent = cardIntent.intent
            intent.setPackage(browser.packageName)
            intent.data = uri
        } else {
            intent.setPackage(browser.packageName)
            if (flags != null) {
                intent.flags = flags
            }
        }

        // Only a missing handler is turned into false; any other exception from the launch reaches
        // the caller.
        return try {
            if (context !is Activity) {
                // True only when FLAG_ACTIVITY_NEW_TASK is missing, since OR-ing it in then
                // changes the value. Starting an activity from a non-Activity context needs that
                // flag.
                if (intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK != intent.flags) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            ContextCompat.startActivity(context, intent, null)
            true
        } catch (ex: ActivityNotFoundException) {
            false
        }
    }

    @Suppress("DEPRECATION")
    fun getMyPackageInfo(context: Context): PackageInfo? {
        return try {
            val pm = context.packageManager
            val pkgName = context.packageName
            val packageInfoFlags = PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_SIGNATURES
            // Android 13 and later take flags through PackageInfoFlags, while older releases use
            // the int overload, so the same flag bits reach both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(packageInfoFlags.toLong()))
            } else {
                pm.getPackageInfo(pkgName, packageInfoFlags)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    fun Exception.getMessageOrSimpleName(): String {
        // A null or empty message falls back to the class name, so an IOException with message ""
        // gives "IOException".
        return this.message?.takeIf { it.isNotEmpty() } ?: this.javaClass.simpleName
    }

}
