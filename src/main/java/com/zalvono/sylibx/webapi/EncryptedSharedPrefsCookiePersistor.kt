/*
 * Persists OkHttp cookies as a CookiePersistor, so they survive across app runs. Each cookie is
 * copied into a private mirror class, turned into JSON with Gson, encrypted through KsHelper and
 * stored as a string in a private SharedPreferences file. The storage key is built from the
 * cookie's scheme, domain, path and name. saveAll and removeAll gather their changes in one editor
 * and commit them synchronously. loadAll decrypts each stored string and drops any entry that
 * cannot be restored.
 */
package com.zalvono.sylibx.webapi

import android.content.Context
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.google.gson.Gson
import com.zalvono.sylib.security.KsHelper
import okhttp3.Cookie

/**
 * Keeps cookies in a SharedPreferences file, each one encrypted with the key-store helper.
 */
class EncryptedSharedPrefsCookiePersistor @JvmOverloads constructor(
    context: Context,
    name: String = DEFAULT_NAME,
) : CookiePersistor {
    private val appContext = context.applicationContext
    private val pref = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Holds the cookie's fields for Gson, which cannot rebuild an okhttp3 Cookie directly.
     */
    private class StoredCookie(
        val name: String, val value: String, val expiresAt: Long, val domain: String, val path: String,
        val secure: Boolean, val httpOnly: Boolean, val hostOnly: Boolean, val persistent: Boolean,
    )

    private fun key(cookie: Cookie) =
        (if (cookie.secure) "https" else "http") + "://" + cookie.domain + cookie.path + "|" + cookie.name

    private fun encode(c: Cookie): String? {
        val json = gson.toJson(StoredCookie(c.name, c.value, c.expiresAt, c.domain, c.path, c.secure, c.httpOnly, c.hostOnly, c.persistent))
        // Gives null when KsHelper yields no instance or no encrypted result, and saveAll then
        // skips that cookie.
        return KsHelper.get(appContext)?.encrypt(json)?.encoded
    }

    private fun decode(text: String): Cookie? = try {
        val s = gson.fromJson(KsHelper.get(appContext)?.decryptAsString(text), StoredCookie::class.java)
        Cookie.Builder().apply {
            name(s.name).value(s.value).path(s.path)
            // Non-persistent cookies get no expiry here, so the builder's default applies.
            if (s.persistent) expiresAt(s.expiresAt)
            // hostOnlyDomain keeps host-only matching, while domain() would also match subdomains.
            if (s.hostOnly) hostOnlyDomain(s.domain) else domain(s.domain)
            if (s.secure) secure()
            if (s.httpOnly) httpOnly()
        }.build()
    } catch (e: Exception) {
        null
    }

    /**
     * Entries that are not strings, or that fail in decode, are skipped.
     */
    override fun loadAll(): List<Cookie> = pref.all.values.mapNotNull { (it as? String)?.let(::decode) }

    override fun saveAll(cookies: Collection<Cookie>) {
        val editor = pref.edit()
        cookies.forEach { cookie -> encode(cookie)?.let { editor.putString(key(cookie), it) } }
        editor.commit()
    }

    override fun removeAll(cookies: Collection<Cookie>) {
        val editor = pref.edit()
        cookies.forEach { editor.remove(key(it)) }
        editor.commit()
    }

    override fun clear() {
        pref.edit().clear().commit()
    }

    companion object {
        private const val DEFAULT_NAME = "cookie-default"
    }
}
