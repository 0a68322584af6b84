/*
 * dropTime is fixed at construction as now plus duration, so a duration of 0 expires immediately.
 */
package com.zalvono.sylibx.beestation.auth.data

data class BeeStationOperation(
    val priority: Int,
    val messageResId: Int,
    val duration: Long,
    val isOffline: Boolean = false
) {
    /**
     * A body property, so equals ignores it, and copy recomputes it from the current time.
     */
    val dropTime = System.currentTimeMillis() + duration

    fun isExpired(): Boolean {
        return dropTime - System.currentTimeMillis() <= 0
    }
}
