package com.zalvono.sylibx.syhttp3.cookieStore

import com.zalvono.sylibx.syhttp3.relay.QuickConnectIdMapper
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Lets the cookies of a server reached through a QuickConnect ID follow it: cookies saved for the
 * resolved address are also saved for the ID's host, and requests to the resolved address also get
 * the cookies saved for the ID.
 */
class QcCookieJarWrapper(private val config: Config, private val cookieJar: CookieJar) : CookieJar {

    class Config(val saveForQuickConnectId: Boolean, val loadFromQuickConnectId: Boolean)

    private fun quickConnectUrl(url: HttpUrl): HttpUrl? =
        QuickConnectIdMapper.getQuickConnectId(url.host, url.port)?.let { url.newBuilder().host(it).build() }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieJar.saveFromResponse(url, cookies)
        if (!config.saveForQuickConnectId) return
        val qcUrl = quickConnectUrl(url) ?: return
        cookieJar.saveFromResponse(qcUrl, cookies.map { it.withHost(qcUrl.host) })
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookies = cookieJar.loadForRequest(url)
        if (!config.loadFromQuickConnectId) return cookies
        val qcUrl = quickConnectUrl(url) ?: return cookies
        val names = cookies.map { it.name }.toSet()
        return cookies + cookieJar.loadForRequest(qcUrl).filter { it.name !in names }.map { it.withHost(url.host) }
    }

    private fun Cookie.withHost(host: String): Cookie = Cookie.Builder().also {
        it.name(name).value(value).path(path)
        if (persistent) it.expiresAt(expiresAt)
        if (hostOnly) it.hostOnlyDomain(host) else it.domain(host)
        if (secure) it.secure()
        if (httpOnly) it.httpOnly()
    }.build()

    companion object {
        @JvmField
        var config: Config = Config(false, false)
    }
}
