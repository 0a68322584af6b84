/*
 * Holds one stored notification row: the constructor values come from the received message, while
 * id and isRead sit outside the constructor and are set after creation. Because of that, equals,
 * hashCode and copy ignore them, and copy resets them to 0 and false. The companion constants name
 * the columns of noti_table, one per property.
 */
package com.zalvono.bee.cam.data.local.model

/**
 * Data class for a notification message persisted in the local database.
 */
data class NotificationHistory(val userId: String,
                               val stationId: String,
                               val stationName: String,
                               val notificationGroup: String?,
                               val eventId: Int,
                               val snapshotId: Int,
                               val hasEmbedImage: Boolean,
                               val isHtml: Boolean,
                               val camId: String,
                               val notificationTime: Long,
                               val message: String,
                               val isViewed: Boolean,
                               val eventCategory : String?,
                               val notificationGroupId : String?,
                               val notificationTypeId: String?) {
    /**
     * Stays 0 until assigned, and two rows that differ only in id still compare equal.
     */
    var id = 0
    var isRead = false

    companion object {
        const val ID = "id"
        const val USER_ID = "user_id"
        const val BEE_STATION_NAME = "bee_station_name"
        const val BEE_STATION_ID = "bee_station_id"
        const val NOTI_GROUP = "noti_group"
        const val EVENT_ID = "event_id"
        const val SNAPSHOT_ID = "snapshot_id"
        const val EMBED_IMAGE = "embed_image"
        const val IS_HTML = "is_html"
        const val CAM_ID = "cam_id"
        const val NOTI_TIME = "noti_time"
        const val MESSAGE = "message"
        const val IS_VIEWED = "is_viewed"
        const val EVENT_CATEGORY = "event_category"
        const val NOTI_GROUP_ID = "notification_group_id"
        const val NOTI_TYPE_ID = "notification_type_id"

        /**
         * Table name, kept apart from the column names; IS_READ below is the column for the
         * mutable isRead property.
         */
        const val TABLE = "noti_table"
        const val IS_READ = "is_read"

    }
}
