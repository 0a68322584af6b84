/*
 * Holds one server session. okHttpClient is built lazily from SyHttpClient with the cookie jar,
 * timeouts, added interceptors and the certificate interceptor, and cached until addInterceptor
 * clears it. The API list comes from the cache or from SYNO.API.Info via queryAllAsync, and
 * newCall picks each API's path from it, falling back to entry.cgi. validate turns a failed
 * envelope into WebApiException; clearData drops the list and the cookies.
 */
package com.zalvono.sylibx.webapi

import android.content.Context
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.sycertificatemanager.interceptor.SynoCertificateInterceptor
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.synowebapi.data.vo.PingPongVo
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import com.zalvono.sylibx.webapi.vo.BaseVo
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The session with one server: its HTTP client (cookie jar, certificate check, interceptors), the
 * API list from SYNO.API.Info and the Web API calls made from it.
 */
open class ConnectionManager @JvmOverloads constructor(
    val context: Context,
    val baseUrl: HttpUrl,
    val account: String?,
    val userInputAddress: String?,
    private val cookieJar: ClearableCookieJar? = null,
    private val connectionTimeout: Long = DEFAULT_TIMEOUT,
    private val readTimeout: Long = DEFAULT_TIMEOUT,
    private val webApiInfoCache: WebApiInfoCache = WebApiInfoCache,
) {
    /**
     * Interceptors added so far; each change forces a rebuild so the next okHttpClient read
     * includes it.
     */
    private val interceptors = CopyOnWriteArrayList<Interceptor>()
    private var client: OkHttpClient? = null

    /**
     * Volatile and replaced whole, never changed in place, so readers see either the old or the
     * new map.
     */
    @Volatile
    private var apiMap: Map<String, ApiVo> = emptyMap()

    /** Installs the interceptor that records untrusted server certificates for the prompt. */
    open fun setupSynoCertificateInterceptor(syHttpClient: SyHttpClient) {
        syHttpClient.addInterceptor(SynoCertificateInterceptor(syHttpClient, context, userInputAddress ?: ""))
    }

    /**
     * Subclasses may change the builder; the base returns it unchanged, and it is applied last,
     * after interceptors and timeouts.
     */
    open fun setupOkHttpBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder

    val okHttpClient: OkHttpClient
        get() = synchronized(this) {
            // Built once under the lock and reused; the certificate interceptor is added after the
            // stored ones.
            client ?: run {
                val syHttpClient = SyHttpClient()
                syHttpClient.cookieJar = cookieJar
                syHttpClient.setConnectTimeout(connectionTimeout, TimeUnit.SECONDS)
                syHttpClient.setReadTimeout(readTimeout, TimeUnit.SECONDS)
                interceptors.forEach { syHttpClient.addInterceptor(it) }
                setupSynoCertificateInterceptor(syHttpClient)
                setupOkHttpBuilder(syHttpClient.client.newBuilder()).build()
            }.also { client = it }
        }

    /**
     * Clearing client makes the next okHttpClient read rebuild with the new interceptor; clients
     * handed out earlier do not get it.
     */
    fun addInterceptor(interceptor: Interceptor) = synchronized(this) {
        interceptors.add(interceptor)
        client = null
    }

    fun setWebApiInfo(apis: Map<String, ApiVo>) {
        // Copies the map so later changes by the caller do not reach apiMap.
        apiMap = HashMap(apis)
    }

    fun saveWebApiInfoToCache() = webApiInfoCache.put(baseUrl, apiMap)

    fun containApi(api: String): Boolean = apiMap.containsKey(api)

    /** WebApiException 102 when the server does not list the API. */
    fun getApi(api: String): ApiVo =
        apiMap[api] ?: throw WebApiException(WebApiErrorCode.WEBAPI_ERR_NO_SUCH_API.code)

    /** Queries SYNO.API.Info for every API the server offers and keeps the list. */
    @Throws(IOException::class, WebApiException::class)
    suspend fun queryAllAsync(): HashMap<String, ApiVo> {
        // SYNO.API.Info is always called at query.cgi, since no path is known before the list is
        // loaded.
        val vo = newCall(API_INFO, "query", 1, mapOf("query" to "all"), JsonObject::class.java, API_INFO_PATH).await()
        validate(vo)
        val type = TypeToken.getParameterized(HashMap::class.java, String::class.java, ApiVo::class.java).type
        val apis: HashMap<String, ApiVo> = gson.fromJson(vo.data, type)
        // Each ApiVo gets its map key as its name.
        apis.forEach { (name, api) -> api.name = name }
        setWebApiInfo(apis)
        saveWebApiInfoToCache()
        return apis
    }

    /** Takes the API list from the cache, or queries it when the cache has none for this server. */
    suspend fun checkAndQueryAllAsync() {
        val cached = webApiInfoCache.get(baseUrl)
        // A cached empty map counts as a hit; only null from the cache triggers a query.
        if (cached != null) setWebApiInfo(cached) else queryAllAsync()
    }

    /** Forgets the server's API list and the session cookies. */
    fun clearData() {
        webApiInfoCache.remove(baseUrl)
        apiMap = emptyMap()
        cookieJar?.clear()
    }

    /** WebApiException with the server's code when the call failed. */
    @Throws(WebApiException::class)
    fun validate(vo: BaseVo<*>?) {
        // A null envelope and a failure without an error object both give WEBAPI_ERR_UNKNOWN's
        // code.
        if (vo == null) throw WebApiException(WebApiErrorCode.WEBAPI_ERR_UNKNOWN.code)
        if (!vo.success) throw WebApiException(vo.error?.code ?: WebApiErrorCode.WEBAPI_ERR_UNKNOWN.code)
    }

    /** GET webman/pingpong.cgi: whether the address answers as a server. */
    @Throws(IOException::class)
    fun ping(): PingPongVo? {
        val url = baseUrl.resolve(PING_PATH) ?: throw IOException("Invalid base URL $baseUrl")
        // Non-2xx gives null, as does a body Gson cannot parse; network errors are thrown as
        // IOException.
        return okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) null
            else response.body?.string()?.let { runCatching { gson.fromJson(it, PingPongVo::class.java) }.getOrNull() }
        }
    }

    /**
     * A form POST of api, method, version and params to the API's path under webapi/.
     */
    fun <T> newCall(api: String, method: String, version: Int, params: Map<String, Any?>, dataClass: Class<T>): WebApiCall<T> =
        newCall(api, method, version, params, dataClass, apiMap[api]?.path ?: DEFAULT_PATH)

    /**
     * Example: api SYNO.Foo, method get, version 2, params {a=1, b=null} give the body
     * api=SYNO.Foo&method=get&version=2&a=1, posted to webapi/entry.cgi under baseUrl when the API
     * list lacks SYNO.Foo. Null values are left out; others are sent as their toString.
     */
    private fun <T> newCall(
        api: String, method: String, version: Int, params: Map<String, Any?>, dataClass: Class<T>, path: String,
    ): WebApiCall<T> {
        val form = buildString {
            append("api=").append(encode(api)).append("&method=").append(encode(method)).append("&version=").append(version)
            params.forEach { (k, v) -> if (v != null) append('&').append(encode(k)).append('=').append(encode(v.toString())) }
        }
        // resolve is relative, so a baseUrl without a trailing "/" has its last path segment
        // replaced by webapi/.
        val url = baseUrl.resolve("webapi/$path") ?: throw IllegalArgumentException("Invalid base URL $baseUrl")
        val request = Request.Builder().url(url).post(form.toRequestBody(FORM)).build()
        return WebApiCall(okHttpClient.newCall(request), dataClass)
    }

    /**
     * Form encoding: spaces become "+" and other reserved characters are percent-encoded in UTF-8.
     */
    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8")

    companion object {
        private const val DEFAULT_TIMEOUT = 30L
        private const val API_INFO = "SYNO.API.Info"
        private const val API_INFO_PATH = "query.cgi"
        private const val DEFAULT_PATH = "entry.cgi"
        private const val PING_PATH = "webman/pingpong.cgi"
        private val FORM = "application/x-www-form-urlencoded".toMediaType()
        private val gson = Gson()
    }
}
