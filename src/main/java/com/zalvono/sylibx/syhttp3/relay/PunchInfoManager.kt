/*
 * Tracks which (server ID, service ID, port) triples are being hole-punched: start adds a triple,
 * stop removes it and isPunching tests it, all on one shared instance.
 */
package com.zalvono.sylibx.syhttp3.relay

import java.util.concurrent.ConcurrentHashMap

/**
 * The hole-punched connections in use, by server, service and local port.
 */
class PunchInfoManager private constructor() {
    /**
     * A concurrent key set, so threads need no lock; starting the same triple twice keeps one
     * entry.
     */
    private val punches = ConcurrentHashMap.newKeySet<Triple<String, String, Int>>()

    fun start(serverID: String, serviceID: String, port: Int) {
        punches.add(Triple(serverID, serviceID, port))
    }

    fun isPunching(serverID: String, serviceID: String, port: Int): Boolean =
        punches.contains(Triple(serverID, serviceID, port))

    fun stop(serverID: String, serviceID: String, port: Int) {
        punches.remove(Triple(serverID, serviceID, port))
    }

    companion object {
        private val instance = PunchInfoManager()

        @JvmStatic
        fun getInstance(): PunchInfoManager = instance
    }
}
