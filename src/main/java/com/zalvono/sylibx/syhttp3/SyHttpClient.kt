/*
 * Wraps an OkHttpClient whose timeouts, cookie jar, trust manager, hostname verifier and
 * interceptors can be changed at any time. Each setter drops the cached client, and the client
 * getter builds a new one on next use under the object's lock. Calls already made keep the client
 * they started with. Every built client ends with a relay interceptor that rewrites requests whose
 * host is a QuickConnect ID to the real URL from RelayUtil, after all caller interceptors have
 * run.
 */
package com.zalvono.sylibx.syhttp3

import android.content.Context
import com.zalvono.sylibx.syhttp3.cookieStore.QcCookieJarWrapper
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager
import com.zalvono.sylibx.syhttp3.relay.utils.RelayCommon
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.CookieJar
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * An OkHttp client whose settings can change after creation (the client is rebuilt on the next use)
 * and which sends requests for a QuickConnect ID host to the address the relay resolves it to.
 */
class SyHttpClient {
    private val interceptors = mutableListOf<Interceptor>()
    /**
     * Timeouts are stored in milliseconds; e.g. setReadTimeout(2, MINUTES) stores 120000.
     */
    private var connectTimeoutMs: Long = DEFAULT_TIMEOUT_MS
    private var readTimeoutMs: Long = DEFAULT_TIMEOUT_MS
    private var builtClient: OkHttpClient? = null

    /**
     * While the companion flag is on, a non-null jar is wrapped once. A jar that is already
     * wrapped, or null, is stored as given.
     */
    var cookieJar: CookieJar? = null
        set(value) {
            field = if (autoWrapQcCookieJar && value != null && value !is QcCookieJarWrapper) {
                QcCookieJarWrapper(QcCookieJarWrapper.config, value)
            } else value
            invalidate()
        }

    /** Checks the server certificates; null uses the system's trusted authorities. */
    var trustManager: X509TrustManager? = null
        set(value) { field = value; invalidate() }

    var hostnameVerifier: HostnameVerifier? = null
        set(value) { field = value; invalidate() }

    /**
     * Built lazily and cached until a setter clears it; a caller still holding the returned client
     * won't see later settings.
     */
    val client: OkHttpClient
        get() = synchronized(this) { builtClient ?: build().also { builtClient = it } }

    fun newCall(request: Request): Call = client.newCall(request)

    fun setConnectTimeout(timeout: Long, unit: TimeUnit) {
        connectTimeoutMs = unit.toMillis(timeout)
        invalidate()
    }

    fun setReadTimeout(timeout: Long, unit: TimeUnit) {
        readTimeoutMs = unit.toMillis(timeout)
        invalidate()
    }

    /**
     * Interceptors run in the order they were added, and all run before the relay rewrite.
     */
    fun addInterceptor(interceptor: Interceptor) = synchronized(this) {
        interceptors.add(interceptor)
        builtClient = null
    }

    /**
     * Inserts at index; an index outside 0..size throws IndexOutOfBoundsException.
     */
    fun addInterceptor(index: Int, interceptor: Interceptor) = synchronized(this) {
        interceptors.add(index, interceptor)
        builtClient = null
    }

    private fun invalidate() = synchronized(this) { builtClient = null }

    private fun build(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
        cookieJar?.let { builder.cookieJar(it) }
        // A TLS context that trusts through this manager alone, with no client keys and default
        // randomness. Without a trust manager, OkHttp uses the platform defaults.
        trustManager?.let { tm ->
            val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(tm), null) }
            builder.sslSocketFactory(sslContext.socketFactory, tm)
        }
        hostnameVerifier?.let { builder.hostnameVerifier(it) }
        interceptors.forEach { builder.addInterceptor(it) }
        // Added after every caller interceptor, so those see the QuickConnect URL and only the
        // request sent onward carries the resolved address.
        builder.addInterceptor(relayInterceptor)
        return builder.build()
    }

    private val relayInterceptor = Interceptor { chain ->
        val request = chain.request()
        val url = request.url
        if (!RelayUtil.isQuickConnectId(url.host)) {
            chain.proceed(request)
        } else {
            // Hands RelayUtil the URL and whether its scheme is HTTPS. The result is parsed back
            // into an HttpUrl, which throws when it is not a valid URL.
            val realUrl = RelayUtil.getRealURL(url.toUrl(), RelayCommon.isHttps(url.scheme)).toString().toHttpUrl()
            chain.proceed(request.newBuilder().url(realUrl).build())
        }
    }

    companion object {
        /**
         * Applies to both the connect and read timeouts until they are set.
         */
        private const val DEFAULT_TIMEOUT_MS = 30_000L

        /** Whether a cookie jar set on any client is wrapped in a QcCookieJarWrapper. */
        @JvmField
        var autoWrapQcCookieJar: Boolean = false

        /** Whether QuickConnect lookups may use hole-punched connections. */
        @JvmStatic
        fun setUseHolePunch(context: Context, useHolePunch: Boolean) {
            // Sets a global flag on the relay resolver, so it affects every client; the context is
            // not used.
            RelayResolveManager.useHolePunch = useHolePunch
        }
    }
}
