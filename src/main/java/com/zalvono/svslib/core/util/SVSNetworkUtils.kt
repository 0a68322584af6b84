/*
 * Builds and holds the app's shared HTTP clients and answers network questions: relay lookups for
 * URLs, Wi-Fi state and static IPv4 settings checks. There are three clients, each created lazily
 * on first access through MutableLazy. The plain OkHttp client is the base that the trust-all
 * client copies. SyHttpClient is given the cookie jar and an auth interceptor chosen from the
 * stored login data. Interceptors added later replace the OkHttp client but change the
 * SyHttpClient in place.
 */
package com.zalvono.svslib.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.net.QcClearableCookieJar
import com.zalvono.svslib.core.net.SVSConnectionManager
import com.zalvono.sylibx.login.codeauth.AuthResumeInterceptor
import com.zalvono.sylibx.login.util.LegacyAuthInterceptor
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.sycertificatemanager.interceptor.SynoCertificateInterceptor
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.syhttp3.TrustAllCertsManager
import com.zalvono.sylibx.syhttp3.interceptors.UserAgentInterceptor
import com.zalvono.sylibx.syhttp3.relay.RelayRecord
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.utils.RelayCommon
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import java.net.URL
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlin.reflect.jvm.javaField
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object SVSNetworkUtils {

    /**
     * Used only as the OkHttp ping interval; all three constants are read as seconds.
     */
    const val KEEP_ALIVE_INTERVAL = 10L
    const val OKHTTP_TIME_OUT = 20L
    const val SYHTTP_TIME_OUT = 30L

    /**
     * Copied from okHttpClient as it stands at first access, so it keeps those timeouts, the ping
     * interval and any interceptors added before then.
     */
    var unsafeOkHttpClient: OkHttpClient by MutableLazy {
        createUnSafeOkHttpClient()
    }
        private set

    var okHttpClient: OkHttpClient by MutableLazy {
        createOkHttpClient()
    }
        private set

    var syHttpClient: SyHttpClient by MutableLazy {
        createSyHttpClient()
    }
        private set

    /**
     * Read from SVSManager on every access, but the lazy values below keep whatever they built on
     * first use.
     */
    private val context: Context
        get() = SVSManager.context

    /**
     * Cookies persist through EncryptedSharedPrefsCookiePersistor, and createSyHttpClient attaches
     * this jar to SyHttpClient.
     */
    val cookieJar by lazy {
        QcClearableCookieJar(PersistentCookieJar(SetCookieCache(), EncryptedSharedPrefsCookiePersistor(context)))
    }

    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private val wifiManager: WifiManager by lazy {
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * Not cached, so each SSID lookup reads the current connection.
     */
    private val wifiInfo: WifiInfo?
        get() = wifiManager.connectionInfo

    fun getConnectivity(url: URL): Int {
        return RelayUtil.getConnectivity(getRelayRecordKey(url))
    }

    fun getRelayRecord(url: URL): RelayRecord {
        return RelayUtil.getRelayRecord(getRelayRecordKey(url))
    }

    /**
     * The key may be null; getConnectivity and getRelayRecord pass it on to RelayUtil unchecked.
     */
    fun getRelayRecordKey(url: URL): RelayRecordKey? {
        return RelayRecordKey.getInstance(url.host, RelayCommon.isHttps(url.protocol))
    }

    fun getRealURL(url: URL): URL {
        return RelayUtil.getRealURL(url, RelayCommon.isHttps(url.protocol))
    }

    fun addOkHttpClientInterceptor(interceptor: Interceptor) {
        // Swaps in a new client built from the old one, so code already holding the previous
        // instance never sees the new interceptor.
        okHttpClient = okHttpClient.newBuilder().addInterceptor(interceptor).build()
    }

    fun addSyHttpClientInterceptor(interceptor: Interceptor) {
        syHttpClient.addInterceptor(interceptor)
    }

    // Resets the delegate behind syHttpClient so the next access builds a new client
    @Throws(IllegalAccessException::class)
    fun resetSyHttpClient() {
        // If the backing Java field is missing or its value is not a MutableLazy, the safe-call
        // chain skips the reset and nothing changes.
        val property = this::syHttpClient
        (property.javaField?.get(property) as? MutableLazy<*>)?.reset()
    }

    private fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(OKHTTP_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(OKHTTP_TIME_OUT, TimeUnit.SECONDS)
            .pingInterval(KEEP_ALIVE_INTERVAL, TimeUnit.SECONDS)
            .build()
    }

    private fun createUnSafeOkHttpClient(): OkHttpClient {
        val sslContext = SSLContext.getInstance("TLS")
        val trustAllCert = TrustAllCertsManager.getInstance()
        sslContext.init(null, arrayOf<TrustManager>(trustAllCert), SecureRandom())
        val sslSocketFactory = sslContext.socketFactory
        return okHttpClient.newBuilder()
            .sslSocketFactory(sslSocketFactory, trustAllCert)
            .build()
    }

    private fun createSyHttpClient(): SyHttpClient {
        val syHttpClient = SyHttpClient()
        val loginData = SVSPrefUtils.getCurrentLoginData(context)
        syHttpClient.cookieJar = cookieJar
        syHttpClient.setConnectTimeout(SYHTTP_TIME_OUT, TimeUnit.SECONDS)
        syHttpClient.setReadTimeout(SYHTTP_TIME_OUT, TimeUnit.SECONDS)
        // Index 0 puts the user-agent interceptor ahead of every interceptor added after it.
        syHttpClient.addInterceptor(0, UserAgentInterceptor())
        syHttpClient.addInterceptor(SynoCertificateInterceptor(syHttpClient, context, loginData?.userInputAddress ?: ""))
        // With no stored login data, the client gets no auth interceptor.
        loginData?.run {
            val connectionManager = SVSConnectionManager(context, this)
            connectionManager.checkAndQueryAllBlocking()
            val authSessionName = SynoLoginUtil.getAuthSessionName(context)
            // Only the no-permission error code is handed to the auth interceptors.
            val passedErrorCode = listOf(WebApiErrorCode.WEBAPI_ERR_NO_PERMISSION.code)
            // Stored noise data wins over a password. If both are null, no auth interceptor is
            // added.
            noise?.let { noiseData ->
                syHttpClient.addInterceptor(AuthResumeInterceptor(connectionManager, account, noiseData, authSessionName, passedErrorCode))
            } ?: password?.let { password ->
                syHttpClient.addInterceptor(LegacyAuthInterceptor(connectionManager, account, password, authSessionName, passedErrorCode))
            }
        }
        return syHttpClient
    }

    fun isConnectToWifi(): Boolean {
        return connectivityManager.run {
            // A null result, for example when there is no active network, makes the answer false.
            val network = getNetworkCapabilities(activeNetwork)
            network?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        }
    }

    fun getConnectedWifiSSID(): CharSequence? {
        // Strips one pair of enclosing quotes, so "Home" with quotes becomes Home. Unquoted values
        // come back as they are.
        return wifiInfo?.ssid?.let { ssid ->
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid.subSequence(1, ssid.length - 1)
            } else {
                ssid
            }
        }
    }

    fun isValidWifiConfiguration(
        ipAddress: String,
        subnetMask: String,
        defaultGw: String,
        primaryDns: String,
        secondaryDns: String
    ): Boolean {
        if (ipAddress.isValidIpv4Host() &&
            subnetMask.isValidIpv4() &&
            defaultGw.isValidIpv4Host() &&
            primaryDns.isValidIpv4() &&
            secondaryDns.isValidIpv4() &&
            (ipAddress.toIpv4Bits and subnetMask.toIpv4Bits) != 0L &&
            (ipAddress.toIpv4Bits and subnetMask.toIpv4Bits) ==
            (defaultGw.toIpv4Bits and subnetMask.toIpv4Bits)
        ) {
            return true
        }
        return false
    }
}
