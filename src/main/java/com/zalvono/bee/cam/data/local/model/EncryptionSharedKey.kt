/*
 * Keeps a shared key string for a user and station; companion constants name the table and its
 * keys.
 */
package com.zalvono.bee.cam.data.local.model

class EncryptionSharedKey(
    val userId: String,
    val stationId: String,
    val sharedKey: String
) {
    /**
     * Outside the constructor, so it stays 0 until set.
     */
    var id = 0

    companion object {
        const val TABLE = "encryption_table"
        const val ID = "id"
        const val USER_ID = "user_id"
        const val BEE_STATION_ID = "bee_station_id"
        const val SHARED_KEY = "shared_key"
    }
}
