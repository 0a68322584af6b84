/*
 * Builds the candidate login URLs for an address the user typed, and reads login settings from the
 * app's own manifest meta-data. getPossibleUrlList returns a single default-port URL for a
 * QuickConnect ID. Otherwise it uses the custom default port from meta-data if one is set, or else
 * the candidates from ConnectData, and may append one portal-alias URL. Every setting reader goes
 * through getAppInfo, which queries PackageManager again on each call. The OrNull readers turn a
 * missing package or key into null, each accessor supplies its own default, and getMetaString
 * throws MetaDataNotFoundError when a required key is absent.
 */
package com.zalvono.sylibx.login.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.zalvono.sylib.data.SynoURL
import com.zalvono.sylib.syapi.webapi.data.ConnectData
import com.zalvono.sylibx.login.throwable.MetaDataNotFoundError
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import java.net.URL
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object SynoLoginUtil {
    fun getPossibleUrlList(
        context: Context,
        userInputAddress: String,
        isHttps: Boolean,
    ): List<URL> {
        val urlList = mutableListOf<URL>()
        // The alias is read before the QuickConnect check, so it is looked up even when the early
        // return leaves it unused.
        val portalAlias = getPortalAlias(context)

        // A QuickConnect ID yields exactly one URL on port 80 or 443, with no custom port and no
        // alias candidate.
        if (RelayUtil.isQuickConnectId(userInputAddress)) {
            urlList.add(composeValidURL(userInputAddress, isHttps))
            return urlList
        }

        urlList.addAll(getUrlsWithPossiblePorts(context, userInputAddress, isHttps))

        // The alias candidate always comes after the port-based ones. It is skipped when the input
        // already ends with the alias: with alias "photo", the input "nas/photo/" adds nothing,
        // while "nas" adds a URL whose path ends in "/photo".
        if (portalAlias != null) {
            if (!containAlias(userInputAddress, portalAlias)) {
                urlList.add(composeValidURL(userInputAddress, isHttps, "/$portalAlias"))
            }
        }

        return urlList
    }

    private const val HTTP_CUSTOM_DEFAULT_PORT = "loginCustomDefaultHttpPort"
    private const val HTTPS_CUSTOM_DEFAULT_PORT = "loginCustomDefaultHttpsPort"
    private fun getUrlsWithPossiblePorts(
        context: Context,
        userInputAddress: String,
        isHttps: Boolean,
    ): List<URL> {
        val urlList = mutableListOf<URL>()
        // login custom default port
        val loginCustomDefaultPort: Int? = if (isHttps) {
            getCustomDefaultHttpsPort(context)
        } else {
            getCustomDefaultHttpPort(context)
        }

        // The custom port is passed as both the HTTP and the HTTPS port. Returning here means
        // ConnectData is never consulted, so the list holds just this one URL.
        loginCustomDefaultPort?.let {
            urlList.add(
                SynoURL.composeValidURL(
                    userInputAddress,
                    isHttps,
                    it,
                    it
                ).url
            )
            return urlList
        }

        // SRM support defaults to false and DSM support to true when the keys are absent.
        val connectData = ConnectData(
            userInputAddress,
            isHttps,
            getSupportSRMLogin(context),
            getSupportDSMLogin(context)
        )

        urlList.addAll(connectData.getPossibleUrlList())
        return urlList
    }

    private fun composeValidURL(
        userInputAddress: String,
        isHttps: Boolean,
        alias: String? = null,
    ): URL {
        // Uses the default ports 80 and 443.
        val synoUrl = SynoURL.composeValidURL(userInputAddress, isHttps, 80, 443)

        return if (alias != null) {
            val path = "${(synoUrl.url.file ?: "")}$alias"

            // Rebuilding the URL forces port 443 or 80 and keeps the protocol and host. The path
            // is the composed URL's file with the alias appended.
            URL(
                synoUrl.url.protocol,
                synoUrl.url.host,
                if (isHttps) 443 else 80,
                path
            )
        } else {
            synoUrl.url
        }
    }

    /**
     * Returns baseUrl unchanged when the host is not a QuickConnect ID or when the relay result
     * cannot be parsed as an HttpUrl.
     */
    fun parseRealUrl(baseUrl: HttpUrl): HttpUrl {
        if (RelayUtil.isQuickConnectId(baseUrl.host)) {
            RelayUtil.getRealURL(
                baseUrl.toUrl(),
                baseUrl.isHttps
            ).toHttpUrlOrNull()?.let {
                return it
            }
        }
        return baseUrl
    }

    private const val REDIRECT_URI_APP_LINK = "loginRedirectUriAppLink"
    private const val REDIRECT_URI = "loginRedirectUri"
    fun getRedirectUri(context: Context): String? {
        val redirectAppLinkUri: String? = getMetaStringOrNull(context, REDIRECT_URI_APP_LINK)
        // The app-link URI is used only if it is configured and BrowserInfoUtil reports Chrome
        // available. Otherwise the plain redirect URI is returned, which may itself be null.
        return if (redirectAppLinkUri != null && BrowserInfoUtil.isChromeAvailable(context)) {
            redirectAppLinkUri
        } else {
            getMetaStringOrNull(context, REDIRECT_URI)
        }
    }

    private fun containAlias(userInputAddress: String, alias: String): Boolean {
        // Matches only at the end of the input, with or without a trailing slash, so "nas/photo/x"
        // does not count as containing "photo".
        return userInputAddress.endsWith("/$alias/") || userInputAddress.endsWith("/$alias")
    }

    private const val SESSION = "loginAuthSession"
    /**
     * Throws MetaDataNotFoundError if the session key is missing.
     */
    fun getAuthSessionName(context: Context): String {
        return getMetaString(context, SESSION)
    }

    private const val DEVICE_SUFFIX = "loginAuthDeviceSuffix"
    fun getAuthDeviceName(context: Context): String {
        // With model "M1" and suffix "S" this gives "M1 - S". It throws if the suffix key is
        // missing.
        return "${Build.MODEL} - ${getMetaString(context, DEVICE_SUFFIX)}"
    }

    fun getAuthClientId(context: Context): String {
        return getMetaString(context, SESSION)
    }

    fun getCustomDefaultHttpPort(context: Context): Int? {
        return getMetaIntOrNull(context, HTTP_CUSTOM_DEFAULT_PORT)
    }

    fun getCustomDefaultHttpsPort(context: Context): Int? {
        return getMetaIntOrNull(context, HTTPS_CUSTOM_DEFAULT_PORT)
    }

    private const val LOGIN_WITH_WEBVIEW = "loginWithWebView"
    fun isLoginWithWebView(context: Context): Boolean {
        // WebView login is on unless the meta-data explicitly sets it to false.
        return getMetaBooleanOrNull(context, LOGIN_WITH_WEBVIEW) ?: true
    }

    private const val SUPPORT_SRM_LOGIN = "supportSRMLogin"
    private fun getSupportSRMLogin(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_SRM_LOGIN) ?: false
    }

    private const val SUPPORT_DSM_LOGIN = "supportDSMLogin"
    private fun getSupportDSMLogin(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_DSM_LOGIN) ?: true
    }

    private const val SUPPORT_SYNO_HASH = "supportSynoHash"
    fun isSupportSynoHash(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_SYNO_HASH) ?: false
    }

    private const val SUPPORT_SUGGEST_CONN = "supportSuggestConn"
    fun isSupportSuggestConn(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_SUGGEST_CONN) ?: false
    }

    private const val SUPPORT_BEE_STATION = "supportBeeStation"
    fun isSupportBeeStation(context: Context): Boolean {
        return getMetaBooleanOrNull(context, SUPPORT_BEE_STATION) ?: false
    }

    private const val PORTAL_ALIAS = "loginPortalAlias"
    private fun getPortalAlias(context: Context): String? {
        return getMetaStringOrNull(context, PORTAL_ALIAS)
    }

    private fun getMetaString(context: Context, key: String): String {
        return getMetaStringOrNull(context, key) ?: throw MetaDataNotFoundError(key)
    }

    private fun getMetaStringOrNull(context: Context, key: String): String? {
        return try {
            // Bundle.getString gives null both for an absent key and for a value that is not a
            // string.
            getAppInfo(context).metaData?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is logged and treated as an absent key.
            e.printStackTrace()
            null
        }
    }

    private fun getMetaIntOrNull(context: Context, key: String): Int? {
        return try {
            getAppInfo(context).run {
                // The containsKey check is needed because Bundle.getInt returns 0 for a missing
                // key. Without it, an unset port would read as 0 instead of null, and the
                // ConnectData fallback would never run.
                if (metaData != null && metaData.containsKey(key)) {
                    metaData?.getInt(key)
                } else null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    private fun getMetaBooleanOrNull(context: Context, key: String): Boolean? {
        return try {
            getAppInfo(context).run {
                // Without containsKey, getBoolean would return false for a missing key, which
                // would override the true defaults of the WebView and DSM settings.
                if (metaData != null && metaData.containsKey(key)) {
                    metaData?.getBoolean(key)
                } else null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    private fun getAppInfo(context: Context): ApplicationInfo {
        // Android 13 and later take flags as ApplicationInfoFlags, while older versions use the
        // int overload. GET_META_DATA is needed in both cases for metaData to be filled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()),
                )
        } else {
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        }
    }
}
