/*
 * Holds one station's pairing flags for one event category; createDefault gives a fresh record
 * with no unpairing by the user, no failure limit reached and no target ID.
 */
package com.zalvono.sylibx.beestation.push.domain.model

data class StationPairStatus(
    val stationID: String,
    val eventCategory: String,
    val isUnpairedByUser: Boolean,
    val isPairFailedExceeded: Boolean,
    val targetID: Int?
) {

    companion object {
        fun createDefault(stationID: String, eventCategory: String): StationPairStatus =
            StationPairStatus(
                stationID = stationID,
                eventCategory = eventCategory,
                isUnpairedByUser = false,
                isPairFailedExceeded = false,
                targetID = null
            )
    }
}
