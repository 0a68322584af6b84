/*
 * Adapts a ClearableCookieJar so that cookie loading and saving go through a QcCookieJarWrapper
 * built from QcCookieJarWrapper.config around the same jar. clear and clearSession skip the
 * wrapper and act on the wrapped jar directly.
 */
package com.zalvono.svslib.core.net

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.syhttp3.cookieStore.QcCookieJarWrapper
import okhttp3.Cookie
import okhttp3.HttpUrl

class QcClearableCookieJar(private val clearableCookieJar: ClearableCookieJar) : ClearableCookieJar {
    private val qcCookieJar = QcCookieJarWrapper(QcCookieJarWrapper.config, clearableCookieJar)

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return qcCookieJar.loadForRequest(url)
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        qcCookieJar.saveFromResponse(url, cookies)
    }

    override fun clear() {
        clearableCookieJar.clear()
    }

    override fun clearSession() {
        clearableCookieJar.clearSession()
    }
}
