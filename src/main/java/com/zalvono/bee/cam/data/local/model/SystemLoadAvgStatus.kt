/*
 * Holds a station's busy flag, the source that reported it and its creation time in epoch
 * milliseconds. isNewer ranks this status against another one: an unexpired BeeStation report
 * outranks this one, and anything else does not.
 */
package com.zalvono.bee.cam.data.local.model

import java.util.Objects

data class SystemLoadAvgStatus(
    val key: String,
    val stationId: String,
    val isBusy: Boolean,
    val source: String,
    val createTime: Long
) {
    // Older than ten minutes
    private val isExpired: Boolean
        get() = System.currentTimeMillis() - createTime > 10 * 60 * 1000L

    private val isHighPriority: Boolean
        get() = source == Source.BeeStation.key

    /**
     * Only the argument's fields are checked, never this object's. Against a BeeStation status
     * made 5 minutes ago it returns false, and against one made 11 minutes ago it returns true.
     */
    fun isNewer(status: SystemLoadAvgStatus?): Boolean {
        return (
            status == null ||
                !status.isHighPriority ||
                status.isExpired
            )
    }

    enum class Source(
        val key: String
    ) {
        BeeStation("BeeStation"),
        BeeCloud("BeeCloud");
    }

    companion object {
        const val KEY: String = "key"
        const val STATION_ID: String = "station_id"
        const val IS_BUSY: String = "is_busy"
        const val SOURCE: String = "source"
        const val CREATE_TIME: String = "create_time"

        /**
         * A one-argument Objects.hash equals 31 plus stationId.hashCode(), not the string's own
         * hash.
         */
        fun generateKey(stationId: String): String {
            return Objects.hash(stationId).toString()
        }
    }
}
