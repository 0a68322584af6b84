/*
 * Stores the last viewed event time for one user, station and id; key defaults to 0, and the
 * companion names the columns.
 */
package com.zalvono.bee.cam.data.local.model

data class QuickViewLastViewedEntity constructor(
    val key: Long = 0,
    val userId: String,
    val stationId: String,
    val id: Int,
    val lastViewedEventTime: Long) {

    companion object {
        const val KEY = "key"
        const val USER_ID = "user_id"
        const val STATION_ID = "station_id"
        const val ID = "id"
        const val TIME = "time"
    }
}
