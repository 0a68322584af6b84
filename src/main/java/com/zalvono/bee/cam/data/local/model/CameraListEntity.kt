/*
 * Pairs a user and station with a JSON payload and a timestamp; companion constants name each
 * field's key.
 */
package com.zalvono.bee.cam.data.local.model

data class CameraListEntity(
    val userId: String,
    val stationId: String,
    val json: String,
    val timestamp: Long
) {
    companion object {
        const val USER_ID = "user_id"
        const val STATION_ID = "station_id"
        const val JSON = "json"
        const val TIMESTAMP = "timestamp"
    }
}
