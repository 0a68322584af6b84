/*
 * Holds a station's busy or idle state, stamped with creation time, expiring after ten minutes.
 */
package com.zalvono.sylibx.beestation.auth.data

data class BeeStationState(val beeStationId: String, val state: State, val time: Long = System.currentTimeMillis()) {
    enum class State {
        BUSY,
        IDLE
    }

    fun isExpired(): Boolean {
        return (System.currentTimeMillis() - time) > 10 * 60 * 1000
    }
}
