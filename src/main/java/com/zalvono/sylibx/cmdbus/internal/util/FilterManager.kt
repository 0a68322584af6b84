/*
 * Holds an unsynchronized list of package filters for each CmdBus name. register creates a name's
 * list on first use, while unregister and clear leave that list in place.
 */
package com.zalvono.sylibx.cmdbus.internal.util

import com.zalvono.sylibx.cmdbus.filters.PackageFilter

internal object FilterManager {
    private val mFilterMap = HashMap<String, MutableList<PackageFilter>>()

    fun register(name: String, filter: PackageFilter) {
        if (!mFilterMap.containsKey(name)) {
            mFilterMap[name] = mutableListOf()
        }
        mFilterMap[name]?.add(filter)
    }

    fun unregister(name: String, filter: PackageFilter) {
        if (mFilterMap.containsKey(name)) {
            mFilterMap[name]?.remove(filter)
        }
    }

    fun clear(name: String) {
        mFilterMap[name]?.clear()
    }

    /**
     * Returns null for a name that was never registered, and an empty list after clear.
     */
    fun getFilters(name: String) = mFilterMap[name]
}
