/*
 * Hands out web API Connection objects and API metadata, running each lookup on the IO dispatcher.
 * Connections built from the legacy WebAPI base url all share one in-memory API map. That map is
 * filled by a query-all fetch only while it is empty, under a mutex so concurrent callers do not
 * fetch in parallel. getApiInfo reads the map first and falls back to the legacy WebAPI's known
 * APIs, and clearApiMap empties it so the next getConnection fetches again. Station connections go
 * through the cloud auth manager instead.
 */
package com.zalvono.bee.cam.data.remote

import com.zalvono.dscam.net.WebAPI
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.vo.WebApiInfo
import com.zalvono.sylibx.synowebapi.interfaces.IApiMapStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object BeeCamApiManager {
    private const val CONNECT_TIMEOUT = 60L
    private const val READ_TIMEOUT = 60L

    internal val legacyWebAPI: WebAPI = WebAPI.getInstance()

    // In-memory API map shared by connections created from the legacy WebAPI base url
    private val apiMapStore = ApiMapStore()
    private val queryAllMutex = Mutex()

    /**
     * Throws IllegalStateException when the legacy WebAPI has no base url. The emptiness check
     * sits inside the lock, so a caller waiting on it sees the map already filled by the first
     * caller.
     */
    suspend fun getConnection(): Connection = withContext(Dispatchers.IO) {
        legacyWebAPI.httpUrl?.run {
            val connection = Connection(toString(), SVSNetworkUtils.syHttpClient.client, apiMapStore, false)
            queryAllMutex.withLock {
                if (apiMapStore.isEmpty()) {
                    connection.fetchQueryAll()
                }
            }
            connection
        } ?: throw IllegalStateException("WebAPI has no base url.")
    }

    /**
     * Checks cloud login first, then throws if the auth manager returns no connection for this
     * station.
     */
    suspend fun getConnection(beeStation: BeeStation): Connection = withContext(Dispatchers.IO) {
        if (BSAuthManager.isLoginCloud().not()) throw IllegalStateException("Not login to the cloud.")
        BSAuthManager.getStationConnection(beeStation, CONNECT_TIMEOUT, READ_TIMEOUT)
            ?: throw IllegalStateException("Failed to get connection, it could be that BeeCloud is not logged in, or [BeeStation.id] is null.")
    }

    suspend fun getApiVo(apiName: String, version: Int): ApiVo = withContext(Dispatchers.IO) {
        legacyWebAPI.fetchAPI(apiName, version)
    }

    suspend fun getApiInfo(apiName: String): WebApiInfo? = withContext(Dispatchers.IO) {
       // An empty map yields null, and so does a filled map lacking the name; either way the
       // legacy known-API lookup decides the result.
       return@withContext (if (apiMapStore.isEmpty().not()) apiMapStore.getApiInfo(apiName) else null) ?: run {
           legacyWebAPI.getKnownAPI(apiName)?.run {
               WebApiInfo(maxVersion, minVersion, path, requestFormat)
           }
       }
    }

    suspend fun getConnectUrl(apiVo: ApiVo): String = withContext(Dispatchers.IO) {
        legacyWebAPI.getConnectUrl(apiVo).toString()
    }

    fun clearApiMap() {
        apiMapStore.clear()
    }

    private class ApiMapStore: IApiMapStore {
        @Volatile
        private var cache = HashMap<String, WebApiInfo>()

        fun isEmpty(): Boolean {
            return cache.isEmpty()
        }

        fun clear() {
            cache = HashMap()
        }

        fun getApiInfo(apiName: String): WebApiInfo? {
            return cache[apiName]
        }

        override fun loadApiMap(): HashMap<String, WebApiInfo> {
            return cache
        }

        override fun saveApiMap(map: HashMap<String, WebApiInfo>) {
            cache = map
        }

    }

}
