/*
 * Tracks how pairing stands for one station and event category: whether the user unpaired it, and
 * counts of failed checks and failed pairings. It also holds an optional pair state and target ID,
 * and Gson maps every field to a snake_case key.
 */
package com.zalvono.sylibx.beestation.push.data.local.model

import com.google.gson.annotations.SerializedName

data class StationPairStatusModel(
    @SerializedName("station_id")
    val stationID: String,

    @SerializedName("event_category")
    val eventCategory: String,

    @SerializedName("is_unpaired_by_user")
    val isUnpairedByUser: Boolean,

    @SerializedName("check_pairing_failed_count")
    val checkPairingFailedCount: Int,

    @SerializedName("pair_failed_count")
    val pairFailedCount: Int,

    @SerializedName("pair_state")
    val pairState: StationPairStateModel?,

    @SerializedName("target_id")
    val targetID: Int?
) {
    companion object {
        /**
         * Starting record for a station: not unpaired by the user, both failure counters at 0, and
         * no pair state or target ID.
         */
        fun createDefault(stationID: String, eventCategory: String): StationPairStatusModel {
            return StationPairStatusModel(stationID, eventCategory, false, 0, 0, null, null)
        }
    }
}
