/*
 * Picks which browser opens authentication and ordinary web pages, and remembers that choice in
 * shared preferences. Redirect-back flows go through getMatcherForNeedRedirectBack, which ranks
 * four known browser packages against the device default, then falls back to an in-app WebView,
 * any custom-tab-capable browser, or an empty allow-list. The descriptor chosen there is cached in
 * mLastSelectedBrowserForAuth so that saveSelectedBrowserDescriptor can store the browser actually
 * used. The matcher classes adapt the browser-matching library's BrowserMatcher interface to
 * package, version and signature rules.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.edit
import com.google.gson.Gson
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.util.Utils
import com.zalvono.sylibx.beestation.webview.WebViewActivity
import net.openid.appauth.browser.AnyBrowserMatcher
import net.openid.appauth.browser.BrowserAllowList
import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.BrowserSelector
import net.openid.appauth.browser.Browsers
import net.openid.appauth.browser.VersionRange
import net.openid.appauth.browser.VersionedBrowserMatcher

object BrowserManager {
    const val LEARN_MORE_ABOUT_BROWSER = "https://sy.to/geam7"
    /**
     * Read only when setupWebViewBrowserConfig runs, so it must be assigned before that call to
     * take effect; otherwise a default Logger is used.
     */
    var webViewBrowserLogger: WebViewActivity.Logger? = null

    /**
     * Version-range browser matcher whose signature check can be strict, relaxed or skipped.
     */
    internal class SynoBrowserMatcher(
        private val packageName: String,
        private val usingCustomTab: Boolean,
        private val versionRange: VersionRange,
        private val signatureMatchType: SignatureMatchType = SignatureMatchType.NONE,
        private val signatureHash: Set<String> = linkedSetOf()
    ) : VersionedBrowserMatcher(packageName, signatureHash, usingCustomTab, versionRange) {

        internal enum class SignatureMatchType {
            STRICT,
            LENIENT,
            NONE,
        }

        /**
         * STRICT defers entirely to the library's own check, signatures included. LENIENT needs
         * package, custom-tab mode and version to match plus at least one shared signature hash.
         * With the default empty hash set the intersection is always empty, so LENIENT then never
         * matches. NONE ignores signatures. Every matcher built in this object uses NONE.
         */
        override fun matches(descriptor: BrowserDescriptor): Boolean {
            return when (signatureMatchType) {
                SignatureMatchType.STRICT -> super.matches(descriptor)
                SignatureMatchType.LENIENT -> {
                    return this.packageName == descriptor.packageName
                            && this.usingCustomTab == descriptor.useCustomTab
                            && this.versionRange.matches(descriptor.version)
                            && this.signatureHash.intersect(descriptor.signatureHashes).isNotEmpty()
                }
                SignatureMatchType.NONE -> {
                    return this.packageName == descriptor.packageName
                            && this.usingCustomTab == descriptor.useCustomTab
                            && this.versionRange.matches(descriptor.version)
                }
            }
        }
    }

    /**
     * Matches on package name alone when customTab is null; otherwise the descriptor's custom-tab
     * mode must equal it as well.
     */
    internal class PackageNameBrowserMatcher(
        val packageName: String,
        private val customTab: Boolean? = null
    ) : BrowserMatcher {
        override fun matches(descriptor: BrowserDescriptor): Boolean {
            return descriptor.packageName == packageName &&
                    (customTab?.let { it == descriptor.useCustomTab } ?: true)
        }
    }

    internal class CustomTabBrowserMatcher(
        private val context: Context
    ) : BrowserMatcher {
        /**
         * Accepts a descriptor only in custom-tab mode, and only if its package has an enabled,
         * exported activity that resolves a VIEW intent for a web URL. The two branches differ
         * only in the flags overload that API 33 and later requires.
         */
        override fun matches(descriptor: BrowserDescriptor): Boolean {
            var activityInfo: ActivityInfo? = null
            activityInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager
                    .resolveActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(COMMON_BROWSE_URL)
                        ).setPackage(descriptor.packageName),
                        PackageManager.ResolveInfoFlags.of(0)
                    )
                    ?.activityInfo
            } else {
                context.packageManager
                    .resolveActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(COMMON_BROWSE_URL)
                        ).setPackage(descriptor.packageName),
                        0
                    )
                    ?.activityInfo
            }
            activityInfo ?: return false

            return activityInfo.enabled && activityInfo.exported && descriptor.useCustomTab
        }
    }

    private object BraveBrowser {
        const val PACKAGE_NAME = "com.brave.browser"
    }

    /**
     * Matches this app's own package, which stands for the built-in WebView browser.
     */
    private fun builtInWebViewMatcher(context: Context): BrowserMatcher =
        PackageNameBrowserMatcher(context.packageName)

    /**
     * One private preferences file holds two JSON descriptors: the browser selected for an attempt
     * and the one recorded after success.
     */
    private const val PREFS_BROWSER_INFO = "lib_beeauth_browser_info"
    private const val KEY_SELECTED_BROWSER_INFO = "selected_browser_info"
    private const val KEY_SUCCESS_BROWSER_INFO = "success_browser_info"

    private const val COMMON_BROWSE_URL = "https://www.zalvono.com/"

    private val gson: Gson by lazy { Gson() }
    private val chromeBrowserMatcher = SynoBrowserMatcher(
        packageName = "com.android.chrome",
        usingCustomTab = true,
        versionRange = VersionRange.atLeast(Browsers.Chrome.MINIMUM_VERSION_FOR_CUSTOM_TAB)
    )

    private val firefoxBrowserMatcher = SynoBrowserMatcher(
        packageName = "org.mozilla.firefox",
        usingCustomTab = true,
        versionRange = VersionRange.atLeast(Browsers.Firefox.MINIMUM_VERSION_FOR_CUSTOM_TAB)
    )

    private val samsungBrowserMatcher = SynoBrowserMatcher(
        packageName = "com.sec.android.app.sbrowser",
        usingCustomTab = true,
        versionRange = VersionRange.atLeast(Browsers.SBrowser.MINIMUM_VERSION_FOR_CUSTOM_TAB)
    )
    private val braveBrowserMatcher = SynoBrowserMatcher(
        packageName = BraveBrowser.PACKAGE_NAME,
        usingCustomTab = true,
        versionRange = VersionRange.ANY_VERSION
    )
    /**
     * Order decides nothing when a default browser exists, since at most one entry shares its
     * package. The order only matters for the allow-list built when no default is among them.
     */
    private val BROWSER_PRIORITY_LIST = listOf(
        Pair("com.android.chrome", chromeBrowserMatcher),
        Pair("com.sec.android.app.sbrowser", samsungBrowserMatcher),
        Pair("org.mozilla.firefox", firefoxBrowserMatcher),
        Pair(BraveBrowser.PACKAGE_NAME, braveBrowserMatcher),
    )

    fun setupWebViewBrowserConfig(browserTitle: String) {
        // Only URLs with the app type's auth or setup scheme are listed as supported schemes for
        // the in-app browser.
        val config = WebViewActivity.Config(
            browserTitle = browserTitle,
            supportSchemes = setOf(
                BSAuthManager.configuration.appType.authScheme,
                BSAuthManager.configuration.appType.setupScheme,
            ),
            logger = webViewBrowserLogger ?: WebViewActivity.Logger()
        )

        WebViewActivity.setConfig(config)
    }

    /**
     * Without a resolvable default browser any browser is accepted. Otherwise only the default
     * package qualifies: with tryCustomTab false only its plain-browser descriptor matches, and
     * with true its custom-tab descriptor is accepted too.
     */
    fun getMatcherForNormalBrowse(context: Context, tryCustomTab: Boolean): BrowserMatcher {
        val applicationContext = context.applicationContext
        val defaultBrowser = getDefaultBrowser(applicationContext) ?: return AnyBrowserMatcher.INSTANCE
        val matchers = buildList<BrowserMatcher> {
            if (tryCustomTab) add(PackageNameBrowserMatcher(defaultBrowser, true))
            add(PackageNameBrowserMatcher(defaultBrowser, false))
        }
        return matchers.toTypedArray().let {
            BrowserAllowList(*it)
        }
    }

    /**
     * If no matcher is supplied, one is computed with the WebView component toggle set to false,
     * so this path can turn that component off but never on.
     */
    fun getBrowserForNeedRedirectBack(
        context: Context,
        useWebViewBrowser: Boolean,
        savedMatcher: BrowserMatcher? = null
    ): BrowserDescriptor? {
        val matcher = (savedMatcher ?: getMatcherForNeedRedirectBackInternal(context, useWebViewBrowser, false))
        // The built-in WebView matcher skips BrowserSelector and describes this app itself from
        // its own package info, always in non-custom-tab mode; a null package info yields null.
        return if (matcher is PackageNameBrowserMatcher && matcher.packageName == context.packageName) {
            Utils.getMyPackageInfo(context)?.let { packageInfo ->
                BrowserDescriptor(packageInfo, false)
            }
        } else {
            BrowserSelector.select(context, matcher)
        }
    }

    /**
     * Written only by getMatcherForNeedRedirectBack and read by saveSelectedBrowserDescriptor;
     * nothing in this object clears it, so a later save reuses the last selection.
     */
    private var mLastSelectedBrowserForAuth: BrowserDescriptor? = null
    internal fun getMatcherForNeedRedirectBack(context: Context, useWebViewBrowser: Boolean): BrowserMatcher {
        val selectedMatcher = getMatcherForNeedRedirectBackInternal(context, useWebViewBrowser, true)
        // Passing the selected matcher keeps the cached descriptor consistent with what was
        // returned, instead of recomputing with the component toggle off.
        mLastSelectedBrowserForAuth = getBrowserForNeedRedirectBack(context, useWebViewBrowser, selectedMatcher)
        return selectedMatcher
    }

    private fun getMatcherForNeedRedirectBackInternal(
        context: Context,
        useWebViewBrowser: Boolean,
        enableComponentWhenUseWebView: Boolean
    ): BrowserMatcher {
        val applicationContext = context.applicationContext
        val defaultBrowser = getDefaultBrowser(applicationContext)
        // Finds the first priority entry whose package equals the default browser. For example, if
        // the default is "org.mozilla.firefox", the first two entries leave acc null, the third
        // sets it, and the fourth keeps it. A null default leaves the result null.
        val defaultBrowserMatcher = BROWSER_PRIORITY_LIST.fold<Pair<String, SynoBrowserMatcher>, SynoBrowserMatcher?>(
            null
        ) { acc, instance ->
            when (acc) {
                null -> if (instance.first == defaultBrowser) instance.second else acc
                else -> acc
            }
        }
        return when (defaultBrowserMatcher) {
            null -> {
                val matchers = BROWSER_PRIORITY_LIST.map { it.second }.let {
                    BrowserAllowList(*it.toTypedArray())
                }
                // The allow-list of all four known browsers is used as soon as any installed
                // browser satisfies it.
                if (BrowserSelector.select(applicationContext, matchers) != null) matchers
                else {
                    if (useWebViewBrowser) {
                        // With enableComponentWhenUseWebView false this call disables the WebView
                        // activity even while its matcher is returned, which is the case for
                        // callers that only query.
                        WebViewActivity.setEnableComponent(context, enableComponentWhenUseWebView)
                        builtInWebViewMatcher(context)
                    } else {
                        val customTabBrowser = CustomTabBrowserMatcher(applicationContext)
                        if (BrowserSelector.select(applicationContext, customTabBrowser) != null)
                            customTabBrowser
                        else BrowserAllowList()
                    }
                }
            }
            else -> {
                defaultBrowserMatcher
            }
        }
    }

    /**
     * The preference key is the only difference between the success record and the selection
     * record.
     */
    fun getSelectedBrowserDescriptor(context: Context, forSuccess: Boolean): BrowserDescriptor? {
        val key = when {
            forSuccess -> KEY_SUCCESS_BROWSER_INFO
            else -> KEY_SELECTED_BROWSER_INFO
        }
        val stringInfo = context.getSharedPreferences(PREFS_BROWSER_INFO, Context.MODE_PRIVATE)
            .getString(key, null) ?: return null
        // Any parse failure on stored JSON is swallowed, so a corrupt entry reads the same as a
        // missing one.
        return try {
            gson.fromJson(stringInfo, BrowserDescriptor::class.java)
        } catch (t: Throwable) {
            null
        }
    }

    internal fun saveSelectedBrowserDescriptor(context: Context, forSuccess: Boolean) {
        val key = when {
            forSuccess -> KEY_SUCCESS_BROWSER_INFO
            else -> KEY_SELECTED_BROWSER_INFO
        }
        // prefer the browser picked for the last auth, otherwise resolve it now
        val descriptor =
            mLastSelectedBrowserForAuth
                ?: getBrowserForNeedRedirectBack(context, BSAuthManager.configuration.useBuiltInWebViewBrowser)
        // The descriptor may be null when no browser could be resolved; it is serialized as is.
        context.getSharedPreferences(PREFS_BROWSER_INFO, Context.MODE_PRIVATE).edit {
            putString(key, gson.toJson(descriptor))
        }
    }

    private fun getDefaultBrowser(context: Context): String? {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(COMMON_BROWSE_URL))
        // MATCH_DEFAULT_ONLY limits results to activities that can handle an implicit VIEW.
        // Returns null when no default is set or the default is not enabled and exported.
        val resolveInfoList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.queryIntentActivities(
                browserIntent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            )
        } else {
            context.packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        val defaultInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.resolveActivity(
                browserIntent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            )
        } else {
            context.packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        // The resolved default must also appear in the MATCH_DEFAULT_ONLY query list with an
        // enabled, exported activity before its package is returned.
        val defaultPackage = defaultInfo?.activityInfo?.packageName ?: return null
        return resolveInfoList.firstOrNull {
            it.activityInfo.packageName == defaultPackage && it.activityInfo.enabled && it.activityInfo.exported
        }?.activityInfo?.packageName
    }
}
