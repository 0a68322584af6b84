/*
 * Resolves a QuickConnect server ID to a reachable address. resolve returns the cached record for
 * a key or calls lookup, which asks the relay server for one address and pings it in parallel with
 * the last known address when pingCacheUrlAndDoQuickConnectInParallel is on. The winner is cached
 * in records and in QuickConnectIdMapper. Registered callbacks hear of failed lookups and of
 * addresses that changed.
 */
package com.zalvono.sylibx.syhttp3.relay

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.syhttp3.CompletionService
import com.zalvono.sylibx.syhttp3.TrustAllCertsManager
import com.zalvono.sylibx.syhttp3.logger.SyHttpLog
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Resolves QuickConnect IDs: asks the relay server for the addresses a server ID is reachable at,
 * pings them all at once with the service's ping path and keeps the first that answers.
 */
class RelayResolveManager private constructor() {

    /**
     * onConnectivityChanged fires only when a key that already had an address resolves to a
     * different URL; onConnectFail fires when the relay query fails or no address answers.
     */
    interface Callback {
        fun onConnectivityChanged(recordKey: RelayRecordKey, oldRecord: RelayRecord, newRecord: RelayRecord)
        fun onConnectFail(ioe: IOException, recordKey: RelayRecordKey, record: RelayRecord)
        fun onPunchTimeout(serverID: String, serviceID: String, port: Int)
    }

    /** The relay server's answer: errno 0 and the address, or errno and errinfo. */
    private class LookupVo(
        @SerializedName("errno") val errno: Int = 0,
        @SerializedName("errinfo") val errinfo: String? = null,
        @SerializedName("host") val host: String? = null,
        @SerializedName("port") val port: Int = 0,
        @SerializedName("https") val https: Boolean? = null,
        @SerializedName("connectivity") val connectivity: Int = 0,
    )

    private val callbacks = CopyOnWriteArrayList<Callback>()
    /**
     * The last address that answered a ping, per key; written only by a successful lookup, so a
     * failed re-resolve keeps the old entry.
     */
    private val records = ConcurrentHashMap<RelayRecordKey, RelayRecord>()
    private val gson = Gson()

    private val client: OkHttpClient by lazy {
        val trustAll = TrustAllCertsManager.getInstance()
        val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), null) }
        OkHttpClient.Builder()
            .connectTimeout(PING_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(PING_TIMEOUT, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.socketFactory, trustAll)
            .hostnameVerifier { _, _ -> true }
            .followRedirects(false)
            .build()
    }

    /** Client for the relay server lookup, with the platform's certificate and hostname checks. */
    private val lookupClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(PING_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(PING_TIMEOUT, TimeUnit.SECONDS)
            .followRedirects(false)
            .build()
    }

    fun registerCallback(callback: Callback) {
        callbacks.addIfAbsent(callback)
    }

    fun unregisterCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    internal fun getRecord(key: RelayRecordKey): RelayRecord? = records[key]

    internal fun clearRecord(key: RelayRecordKey) {
        records.remove(key)
    }

    /**
     * The cached record of the key, or a fresh lookup when there is none.
     */
    @Throws(RelayException::class)
    fun resolve(key: RelayRecordKey, isHttps: Boolean): RelayRecord {
        // A cached record is returned without pinging it again; only a missing record or one with
        // no host goes to the relay.
        records[key]?.takeIf { it.realURL != null }?.let { return it }
        return lookup(key, isHttps)
    }

    /**
     * Looks the key up again and reports a changed address to the callbacks.
     */
    fun checkQuickConnectDiskCache(key: RelayRecordKey) {
        // Only keys resolved before are checked, with the scheme they were resolved with; a
        // failure is logged and the old record stays.
        val old = records[key] ?: return
        try {
            lookup(key, old.isHttps)
        } catch (e: IOException) {
            SyHttpLog.e(TAG, "re-resolve ${key.serverId} failed: ${e.message}")
        }
    }

    @Throws(RelayException::class)
    private fun lookup(key: RelayRecordKey, isHttps: Boolean): RelayRecord {
        // With no earlier record, old is an empty one (realURL null), so a first success reports
        // no change and a failure reports this empty record.
        val old = records[key] ?: RelayRecord(isHttps = isHttps)
        val candidates = try {
            // queryServer yields at most one address; a missing https flag falls back to the
            // requested scheme.
            listOfNotNull(queryServer(key)).map { RelayRecord(it.host, it.port, it.https ?: isHttps, it.connectivity) }
        } catch (e: RelayException) {
            // A relay that cannot be reached is a failed connection to the record too.
            callbacks.forEach { it.onConnectFail(e, key, old) }
            throw e
        }
        val service = CompletionService<RelayRecord>()
        val failures = CopyOnWriteArrayList<Throwable>()
        val pingPaths = RelayUtil.getPingPaths(isHttps)
        // With the last known address too, whichever answers first wins.
        val tried = if (pingCacheUrlAndDoQuickConnectInParallel && old.realURL != null) candidates + old else candidates
        // distinct drops the old record when it equals the relay's answer in every field, so one
        // address is not pinged twice; a differing connectivity still counts as another record.
        tried.distinct().forEach { record ->
            service.submit(Callable { ping(record, pingPaths, failures) })
        }
        val found = try {
            // With no candidate nothing is submitted and found stays null; shutdownNow runs even
            // when taking the result throws.
            if (service.hasTask()) service.takeFirstResult() else null
        } finally {
            service.shutdownNow()
        }
        if (found == null) {
            val e = RelayException(-1, "No address of ${key.serverId} answers", failures.toList())
            callbacks.forEach { it.onConnectFail(e, key, old) }
            throw e
        }
        SyHttpLog.d(TAG, "${key.serverId} -> ${found.realURL}")
        records[key] = found
        // found.host is non-null: relay candidates need a host, and the old record is only tried
        // when its realURL, hence its host, is set.
        QuickConnectIdMapper.put(key.serverId, found.host!!, found.port)
        if (old.realURL != null && old.realURL != found.realURL) {
            callbacks.forEach { it.onConnectivityChanged(key, old, found) }
        }
        return found
    }

    private fun queryServer(key: RelayRecordKey): LookupVo? {
        val url = "${serverUrl.trimEnd('/')}/$RESOLVE_PATH".toHttpUrl().newBuilder()
            .addQueryParameter("id", key.serverId)
            .addQueryParameter("service_id", key.serviceId)
            .addQueryParameter("hole_punch", if (useHolePunch) "1" else "0")
            .build()
        // The HTTP status is not checked; any exception while calling or parsing becomes errno -1,
        // and a body that parses to nothing becomes "Empty relay server answer".
        val vo = try {
            lookupClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                gson.fromJson(response.body?.string(), LookupVo::class.java)
            }
        } catch (e: Exception) {
            throw RelayException(-1, "Relay server not reachable", listOf(e))
        } ?: throw RelayException(-1, "Empty relay server answer")
        if (vo.errno != 0) {
            throw RelayException(vo.errno, vo.errinfo ?: "Relay server refused ${key.serverId}")
        }
        // errno 0 without a host or with port 0 gives no candidate, which lookup reports as no
        // address answering.
        return vo.takeIf { it.host != null && it.port > 0 }
    }

    private fun ping(record: RelayRecord, pingPaths: Array<String>, failures: MutableList<Throwable>): RelayRecord? {
        for (path in pingPaths) {
            try {
                val ok = client.newCall(Request.Builder().url(record.realURL + path).build()).execute().use { it.isSuccessful }
                if (ok) return record
            } catch (e: Exception) {
                failures.add(e)
            }
        }
        return null
    }

    companion object {
        private const val TAG = "RelayResolveManager"
        private const val RESOLVE_PATH = "relay/v1/lookup"
        private const val PING_TIMEOUT = 10L

        private val instance = RelayResolveManager()

        /** The relay server that resolves QuickConnect IDs. */
        @JvmStatic
        var serverUrl: String = "https://relay.quickconnect.example"

        /** Whether the relay server may offer hole-punched addresses. */
        @JvmStatic
        var useHolePunch: Boolean = false

        @JvmStatic
        var pingCacheUrlAndDoQuickConnectInParallel: Boolean = false

        @JvmStatic
        fun getInstance(): RelayResolveManager = instance
    }
}
