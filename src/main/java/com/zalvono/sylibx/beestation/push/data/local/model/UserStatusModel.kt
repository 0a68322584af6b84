/*
 * Per-user state, serialized by Gson, with two maps: station-pair records keyed by a hash of
 * station ID plus event category, and station records keyed by station ID. Getters fall back to
 * createDefault values without storing them. Setters return a new copy with one entry put in and
 * leave this instance unchanged, so callers must keep the returned model.
 */
package com.zalvono.sylibx.beestation.push.data.local.model

import com.google.gson.annotations.SerializedName
import java.util.Objects

data class UserStatusModel(
        @SerializedName("user_id") val userID: String,
        @SerializedName("station_pair_statuses") val stationPairStatuses: Map<String, StationPairStatusModel>,
        @SerializedName("station_statuses") val stationStatuses: Map<String, StationStatusModel>
) {
    fun getStationPairStatus(stationID: String, eventCategory: String): StationPairStatusModel {
        val key = generateStationPairStatusKey(stationID, eventCategory)
        return stationPairStatuses[key] ?: StationPairStatusModel.createDefault(stationID, eventCategory)
    }

    fun setStationPairStatus(stationID: String, eventCategory: String, stationPairStatus: StationPairStatusModel): UserStatusModel {
        val key = generateStationPairStatusKey(stationID, eventCategory)
        // toMutableMap copies the map, so this put never changes the map held by the original
        // instance.
        return copy(stationPairStatuses = stationPairStatuses.toMutableMap().also {
            it[key] = stationPairStatus
        })
    }

    fun getStationStatus(stationID: String): StationStatusModel {
        return stationStatuses[stationID] ?: StationStatusModel.createDefault(stationID)
    }

    fun setStationStatus(stationID: String, stationStatus: StationStatusModel): UserStatusModel {
        return copy(stationStatuses = stationStatuses.toMutableMap().also {
            it[stationID] = stationStatus
        })
    }

    companion object {
        fun createDefault(userID: String): UserStatusModel {
            return UserStatusModel(
                    userID = userID,
                    stationPairStatuses = mapOf(),
                    stationStatuses = mapOf()
            )
        }

        // Map key for a station and event category pair
        private fun generateStationPairStatusKey(stationID: String, eventCategory: String): String {
            // Objects.hash folds both strings as 31*(31+h1)+h2; for "a" and "b" (hash codes 97 and
            // 98) that is 31*128+98 = 4066, stored as the key "4066".
            return Objects.hash(stationID, eventCategory).toString()
        }
    }
}
