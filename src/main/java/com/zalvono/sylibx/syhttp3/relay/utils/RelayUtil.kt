package com.zalvono.sylibx.syhttp3.relay.utils

import com.zalvono.sylibx.syhttp3.relay.RelayRecord
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Turns QuickConnect IDs into the real addresses that RelayResolveManager resolves them to.
 */
object RelayUtil {
    private val QUICK_CONNECT_ID = Regex("^[A-Za-z][A-Za-z0-9-]*$")

    /** Per scheme: the services the app reaches through the relay and the paths that ping them. */
    internal class RelayInfo(val serviceIds: Array<String>, val pingPaths: Array<String>)

    private val relayInfo = ConcurrentHashMap<String, RelayInfo>()

    @JvmStatic
    @JvmOverloads
    fun addRelayInfo(
        packageName: String,
        scheme: String,
        serviceIds: Array<String>,
        pingPaths: Array<String>,
        @Suppress("UNUSED_PARAMETER") extra: Array<String>? = null,
    ) {
        relayInfo[scheme.lowercase()] = RelayInfo(serviceIds, pingPaths)
    }

    internal fun getServiceId(isHttps: Boolean): String =
        relayInfo[if (isHttps) "https" else "http"]?.serviceIds?.firstOrNull() ?: if (isHttps) "https" else "http"

    internal fun getPingPaths(isHttps: Boolean): Array<String> =
        relayInfo[if (isHttps) "https" else "http"]?.pingPaths ?: arrayOf("/")

    /**
     * A QuickConnect ID is a single name (no dots or colons) that starts with a letter; "localhost"
     * is not one.
     */
    @JvmStatic
    fun isQuickConnectId(host: String?): Boolean =
        host != null && !host.equals("localhost", ignoreCase = true) && QUICK_CONNECT_ID.matches(host)

    /**
     * The URL with its QuickConnect ID host replaced by the resolved host and port; other URLs are
     * returned as they are. Throws RelayException when the ID cannot be resolved.
     */
    @JvmStatic
    fun getRealURL(url: URL, isHttps: Boolean): URL {
        val key = RelayRecordKey.getInstance(url.host, isHttps) ?: return url
        val record = RelayResolveManager.getInstance().resolve(key, isHttps)
        return URL(if (record.isHttps) "https" else "http", record.host, record.port, url.file)
    }

    @JvmStatic
    fun getRelayRecord(key: RelayRecordKey?): RelayRecord =
        key?.let { RelayResolveManager.getInstance().getRecord(it) } ?: RelayRecord()

    @JvmStatic
    fun getConnectivity(key: RelayRecordKey?): Int = getRelayRecord(key).connectivity

    @JvmStatic
    fun clearRelayRecord(key: RelayRecordKey?) {
        key?.let { RelayResolveManager.getInstance().clearRecord(it) }
    }
}
