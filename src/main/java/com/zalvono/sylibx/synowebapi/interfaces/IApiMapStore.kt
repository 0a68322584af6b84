package com.zalvono.sylibx.synowebapi.interfaces

import com.zalvono.sylibx.synowebapi.data.vo.WebApiInfo

/**
 * API Map Store
 *
 */
interface IApiMapStore {

    /**
     * Load API Map
     *
     * @return API Map
     */
    fun loadApiMap(): HashMap<String, WebApiInfo>

    /**
     * Save API Map
     *
     * @param map API Map
     */
    fun saveApiMap(map: HashMap<String, WebApiInfo>)

    class MemoryStore : IApiMapStore {
        private val apiMap = HashMap<String, WebApiInfo>()

        // Returns the live map, not a copy, so a caller's edits change what later loads see.
        override fun loadApiMap(): HashMap<String, WebApiInfo> {
            return apiMap
        }

        override fun saveApiMap(map: HashMap<String, WebApiInfo>) {
            // Replaces every entry by copying them in.
            if (map === apiMap) return
            apiMap.clear()
            apiMap.putAll(map)
        }
    }
}
