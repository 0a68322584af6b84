/*
 * Keeps a thread-safe map from resolved "host:port" strings back to the QuickConnect ID they
 * belong to; a later put for the same address replaces the ID.
 */
package com.zalvono.sylibx.syhttp3.relay

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers which QuickConnect ID a resolved host:port belongs to.
 */
object QuickConnectIdMapper {
    private const val TAG = "QuickConnectIdMapper"
    var showDebugLog: Boolean = false

    private val realToId = ConcurrentHashMap<String, String>()

    fun put(quickConnectId: String, host: String, port: Int) {
        if (showDebugLog) Log.d(TAG, "$host:$port -> $quickConnectId")
        realToId["$host:$port"] = quickConnectId
    }

    fun getQuickConnectId(host: String, port: Int): String? = realToId["$host:$port"]
}
