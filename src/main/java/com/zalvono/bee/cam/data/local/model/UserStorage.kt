/*
 * Holds one storage-usage record for a station and user, with string constants that name each
 * field and a helper that derives the record key from the two ids.
 */
package com.zalvono.bee.cam.data.local.model

import java.util.Objects

data class UserStorage(
    val key: String,
    val userId: String,
    val stationId: String,
    val beeCameraUsed: Long,
    val deviceFree: Long,
    val deviceStorage: Long,
    val deviceUsed: Long,
    val driveUsed: Long,
    val otherUsed: Long,
    val photosUsed: Long,
    val personalUsed: Long,
    val plexUsed: Long,
    val quota: Long,
) {
    companion object {
        const val KEY = "key"
        const val USER_ID = "user_id"
        const val STATION_ID = "station_id"

        const val BEE_CAMERA_USED = "bee_camera_used"
        const val DEVICE_FREE = "device_free"
        const val DEVICE_STORAGE = "device_storage"
        const val DEVICE_USED = "device_used"
        const val DRIVE_USED = "drive_used"
        const val OTHER_USED = "other_used"
        const val PHOTOS_USED = "photos_used"
        const val PERSONAL_USED = "personal_used"
        const val PLEX_USED = "plex_used"
        const val QUOTA = "quota"

        /**
         * Returns Objects.hash, which is 31 * (31 + stationId.hashCode()) + userId.hashCode(), as
         * decimal text; swapping the arguments usually changes the key, the text can be negative,
         * and distinct pairs may collide.
         */
        fun generateKey(stationId: String, userId: String): String {
            return Objects.hash(stationId, userId).toString()
        }

        const val DEFAULT_VALUE_UNAVAILABLE = "-1"
    }
}
