/*
 * Persists, per connection, the connection's origin and resolved URLs, its session cookies as
 * strings and its auth value as Gson JSON, encrypted through KsHelper and kept in a private
 * SharedPreferences file. setCookieData serializes and encrypts, getCookieData decrypts and
 * rebuilds OkHttp cookies, and removeCookieData drops the entry. All three lock the single
 * instance that getInstance creates from the application context.
 */
package com.zalvono.sylibx.switchaccount.core.manager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zalvono.sylib.security.KsHelper
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.switchaccount.core.manager.other.model.CookieData
import java.util.Locale
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The session cookies of each signed-in connection (address, account, scheme), kept encrypted so
 * the app can switch between them.
 */
class CookieManager private constructor(context: Context) {
    private val appContext = context.applicationContext
    private val pref = appContext.getSharedPreferences("switch_account_cookie.pref", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * JSON shape of one entry; the auth value is written under the name sidVo, so changing that
     * name would stop entries written earlier from filling authVo.
     */
    private class Stored(
        @SerializedName("originUrl") val originUrl: String,
        @SerializedName("realUrl") val realUrl: String,
        @SerializedName("cookies") val cookies: List<String>,
        @SerializedName("sidVo") val authVo: AuthVo,
    )

    /**
     * Address and account are lowercased with the root locale, so "Host1" and "Admin" over HTTPS
     * give the key "host1|admin|true"; the scheme flag keeps HTTP and HTTPS entries apart.
     */
    private fun key(info: ConnectionInfoProvider) =
        "${info.userInputAddress.lowercase(Locale.ROOT)}|${info.account.lowercase(Locale.ROOT)}|${info.isHttps}"

    @Synchronized
    fun getCookieData(info: ConnectionInfoProvider): CookieData? {
        val encoded = pref.getString(key(info), null) ?: return null
        return try {
            // A null decrypt result makes Gson return null and the field access below throws; that
            // failure, and any other in decrypting, parsing or reading a URL, lands in the catch
            // and reads as no data.
            val stored = gson.fromJson(KsHelper.get(appContext)?.decryptAsString(encoded), Stored::class.java)
            val realUrl = stored.realUrl.toHttpUrl()
            CookieData(
                stored.originUrl.toHttpUrl(), realUrl,
                stored.cookies.mapNotNull { Cookie.parse(realUrl, it) }.toMutableList(), stored.authVo,
            )
        } catch (e: Exception) {
            null
        }
    }

    @Synchronized
    fun setCookieData(info: ConnectionInfoProvider, cookieData: CookieData) {
        val stored = Stored(
            cookieData.originUrl.toString(), cookieData.realUrl.toString(),
            cookieData.cookies.map { it.toString() }, cookieData.authVo,
        )
        // When the helper or the encryption gives null, nothing is written and any older entry for
        // the key stays.
        KsHelper.get(appContext)?.encrypt(gson.toJson(stored))?.encoded?.let {
            pref.edit().putString(key(info), it).apply()
        }
    }

    @Synchronized
    fun removeCookieData(info: ConnectionInfoProvider) {
        pref.edit().remove(key(info)).apply()
    }

    companion object {
        private var instance: CookieManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CookieManager =
            instance ?: CookieManager(context).also { instance = it }
    }
}
