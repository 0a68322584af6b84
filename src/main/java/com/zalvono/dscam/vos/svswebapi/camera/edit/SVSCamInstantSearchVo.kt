/*
 * Wraps one instant search result, turning its start and stop times into Date values and exposing
 * the medium snapshot string through a getter.
 */
package com.zalvono.dscam.vos.svswebapi.camera.edit

import java.util.Date

class SVSCamInstantSearchVo(
        private val startTime: Int,
        private val stopTime: Int,
        private val snapshot_medium: String?,
        private val type: Int
) {
    // Times are in seconds; Date expects milliseconds
    val startDate: Date = Date(startTime * 1000L)
    /**
     * The 1000L literal makes the multiply run in Long, so 3,000,000 seconds gives 3,000,000,000
     * ms instead of overflowing Int.
     */
    val stopDate: Date = Date(stopTime * 1000L)

    fun getSnapShot(): String? {
        return snapshot_medium
    }
}
