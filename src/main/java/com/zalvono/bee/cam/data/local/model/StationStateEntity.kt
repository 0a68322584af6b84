/*
 * Records whether a user has a camera added on a station, keyed by a value derived from both ids.
 */
package com.zalvono.bee.cam.data.local.model

import java.util.Objects

data class StationStateEntity(
    val key: String,
    val userId: String,
    val stationId: String,
    val hasCameraAdded: Boolean
) {
    companion object {
        const val KEY: String = "key"
        const val USER_ID: String = "user_id"
        const val BEE_STATION_ID: String = "bee_station_id"
        const val HAS_CAMERA_ADDED: String = "has_camera_added"

        /**
         * The key is the decimal string of Objects.hash, so the same pair always gives the same
         * key, and the argument order matters.
         */
        fun generateKey(stationId: String, userId: String): String {
            return Objects.hash(
                stationId,
                userId
            ).toString()
        }
    }
}
