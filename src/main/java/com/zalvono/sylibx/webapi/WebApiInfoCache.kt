package com.zalvono.sylibx.webapi

import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl

/**
 * The API lists of the servers queried in this process, by base URL.
 */
open class WebApiInfoCache {
    private val cache = ConcurrentHashMap<String, Map<String, ApiVo>>()

    fun get(baseUrl: HttpUrl): Map<String, ApiVo>? = cache[baseUrl.toString()]

    fun put(baseUrl: HttpUrl, apis: Map<String, ApiVo>) {
        cache[baseUrl.toString()] = HashMap(apis)
    }

    fun remove(baseUrl: HttpUrl) {
        cache.remove(baseUrl.toString())
    }

    companion object Default : WebApiInfoCache()
}
