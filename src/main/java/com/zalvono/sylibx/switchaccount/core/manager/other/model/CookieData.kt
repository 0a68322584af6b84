/*
 * Holds the cookies saved for one account, together with the two URLs and the auth object they
 * belong to, and decides whether the cookies can still be used. They are unusable when the list is
 * empty, when no cookie is named "id", or when that cookie has expired. clone copies the cookie
 * list but shares the URLs and the auth object.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.model

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.login.model.AuthVo

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * A CookieData
 *
 */
class CookieData(
    val originUrl: HttpUrl,
    val realUrl: HttpUrl,
    val cookies: MutableList<Cookie> = arrayListOf(),
    @SerializedName("sidVo")
    val authVo: AuthVo
) : Cloneable {

    companion object {
        private const val ID = "id"
    }

    fun isCookiesInValid(): Boolean {
        return when {
            cookies.isEmpty() -> true
            getIDCookie() == null -> true
            // Uses <= against the current time, so an id cookie whose expiresAt equals the current
            // millis already counts as expired.
            isCookieExpired(getIDCookie()!!) -> true
            else -> false
        }
    }

    fun getIDCookie(): Cookie? {
        return cookies.firstOrNull { it.name == ID }
    }

    private fun isCookieExpired(cookie: Cookie): Boolean {
        return cookie.expiresAt <= System.currentTimeMillis()
    }

    override fun clone(): CookieData {
        return CookieData(
            originUrl = originUrl,
            realUrl = realUrl,
            cookies = cookies.toMutableList(),
            authVo = authVo
        )
    }
}
