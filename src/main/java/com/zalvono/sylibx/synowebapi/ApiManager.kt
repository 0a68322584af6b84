/*
 * Holds the table that maps API names to WebApiInfo, guarded by a read-write lock so lookups run
 * concurrently and replacement is exclusive. initDefaultMap seeds the table from the store and
 * then adds the built-in SYNO.API.Info entry.
 */
package com.zalvono.sylibx.synowebapi

import com.zalvono.sylibx.synowebapi.data.vo.WebApiInfo
import com.zalvono.sylibx.synowebapi.interfaces.IApiMapStore

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class ApiManager(private val apiMapStore: IApiMapStore) {

    companion object {
        private const val DEFAULT_API_PATH = "entry.cgi"
        private val builtInApi : HashMap<String, WebApiInfo> = hashMapOf(
                "SYNO.API.Info" to WebApiInfo(1, 1, "query.cgi", "JSON")
        )
    }

    private val apiMapLock = ReentrantReadWriteLock()
    private val apiMap : HashMap<String, WebApiInfo> = HashMap()

    /**
     * Any Throwable from loading or saving is swallowed, which can leave only the built-in entry.
     */
    internal fun initDefaultMap() {
        try {
            setApiMap(apiMapStore.loadApiMap())
        }
        catch (e:Throwable) {
            // A failed load still leaves the built-in APIs below
        }

        appendBuiltIn()
    }

    internal fun setApiMap(queryAllMap: HashMap<String, WebApiInfo>) {
        // Clearing, filling and saving happen under one write lock, so readers never see a
        // half-replaced table. Only the given map is saved.
        apiMapLock.write {
            apiMap.clear()
            apiMap.putAll(queryAllMap)

            apiMapStore.saveApiMap(queryAllMap)
        }
    }

    fun isEmpty() : Boolean {
        apiMapLock.read {
            return apiMap.isEmpty()
        }
    }

    fun hasApi(apiName : String) : Boolean {
        apiMapLock.read {
            return apiMap.containsKey(apiName)
        }
    }

    fun getApiInfo(apiName : String) : WebApiInfo? {
        apiMapLock.read {
            return apiMap[apiName]
        }
    }

    fun getApiPath(apiName : String) : String {
        apiMapLock.read {
            // Unknown names resolve to entry.cgi.
            return apiMap[apiName]?.path ?: DEFAULT_API_PATH
        }
    }

    private fun appendBuiltIn() {
        apiMapLock.write {
            // A loaded entry with this name is kept rather than overwritten.
            if(!apiMap.containsKey("SYNO.API.Info")) {
                apiMap.putAll(builtInApi)
            }
        }
    }
}
