/*
 * Persists cookies received by OkHttp through the parent jar and then straight to the persistor.
 * After each save, if the response came from the cloud API's login or refresh endpoint, it logs
 * the tracked cookies stored for that host, with values passed through the tracker helper's
 * hashing step.
 */
package com.zalvono.sylibx.beestation.auth.util

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.zalvono.sylibx.beestation.auth.BSAuthTrackHelper
import com.zalvono.sylibx.beestation.auth.BSAuthTracker
import com.zalvono.sylibx.beestation.auth.api.cloud.BeeCloudApi
import okhttp3.Cookie
import okhttp3.HttpUrl

class BSPersistentCookieJar(
    cache: CookieCache,
    private val persistor: CookiePersistor
) : PersistentCookieJar(cache, persistor) {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        super.saveFromResponse(url, cookies)
        persistor.saveAll(cookies)
        // Logs from the full stored set, not only this response's cookies, so a tracked cookie
        // saved earlier for the same host also appears.
        persistor.loadAll().logCookieIfNeed(url)
    }

    private fun List<Cookie>.logCookieIfNeed(httpUrl: HttpUrl) {
        val url = httpUrl.toString()
        if (BeeCloudApi.isBeeCloudUrl(url)) {
            val uuid = BSAuthTracker.createUUID()
            when {
                BeeCloudApi.isLoginUrl(url) -> BSAuthTracker.doLog(uuid, "Save login cookie: ${getCookieInfo(httpUrl)}")
                BeeCloudApi.isRefreshUrl(url) -> BSAuthTracker.doLog(uuid, "Save refresh cookie: ${getCookieInfo(httpUrl)}")
            }
        }
    }

    private fun List<Cookie>.getCookieInfo(httpUrl: HttpUrl): String {
        val trackCookies = BSAuthTrackHelper.Refresh.trackCookies
        return buildString {
            // Only cookies whose domain equals the host exactly, ignoring case, are listed. Each
            // match appends "name{value}, " using the tracked spelling of the name, which leaves a
            // trailing separator.
            this@getCookieInfo.forEach { cookie ->
                if (cookie.domain.equals(httpUrl.host, ignoreCase = true)) {
                    trackCookies.find { cookie.name.equals(it, ignoreCase = true) }?.let {
                        append("${it}{${with(BSAuthTrackHelper.Refresh) { cookie.value.hashCookieIfNeed(it) }}}, ")
                    }
                }

            }
        }
    }

}
