/*
 * Wraps a push notification's message, arguments and extra data as a Notification. Each getter
 * reads a fixed key from the extra-data map on every access and returns null when the key is
 * absent. Numeric fields also return null when the text does not parse.
 */
package com.zalvono.bee.cam.data.remote.model

import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification

data class BCNotificationModel(
    override val message: String,
    val arguments: Map<String, String>,
    private val extraData: Map<String, String>
) : Notification {

    val beeStationName: String?
        get() = extraData[BEE_STATION_NAME]

    val beeStationId: String?
        get() = extraData[BEE_STATION_ID]

    val camId: String?
        get() = extraData[CAM_ID]

    val eventCategory: String?
        get() = extraData[EVENT_CATEGORY]

    /**
     * For example, "42" gives 42, while "abc" or a value beyond Int range gives null.
     */
    val eventId: Int?
        get() = extraData[EVENT_ID]?.toIntOrNull()

    /**
     * String.toBoolean treats only "true", in any letter case, as true. Any other text or a
     * missing key gives false.
     */
    val isHtml: Boolean
        get() = extraData[IS_HTML]?.toBoolean() ?: false

    val notificationGroup: String?
        get() = extraData[NOTI_GROUP]

    val notificationTypeId: String?
        get() = extraData[NOTIFICATION_TYPE_ID]

    val notificationGroupId: String?
        get() = extraData[NOTIFICATION_GROUP_ID]

    /**
     * Parsed as a Long count of seconds, and text that does not parse gives null.
     */
    val notificationTimeSeconds: Long?
        get() = extraData[NOTI_TIME]?.toLongOrNull()

    val snapshotId: Int?
        get() {
            return extraData[SNAPSHOT_ID]?.toIntOrNull()
        }


    /**
     * These are the extra-data key names. RAW_DATA, EXTRA_DATA and ENCRYPTED_DATA are public but
     * never read by this class.
     */
    companion object {
        const val RAW_DATA = "raw_data"
        const val EXTRA_DATA = "extra_data"
        private const val BEE_STATION_NAME = "bee_station_name"
        const val BEE_STATION_ID = "bee_station_id"
        private const val CAM_ID = "camid"
        private const val EVENT_CATEGORY = "event_category"
        const val EVENT_ID = "event_id"
        private const val IS_HTML = "is_html"
        private const val NOTI_GROUP = "noti_group"
        private const val NOTI_TIME = "noti_time"
        private const val NOTIFICATION_TYPE_ID = "notification_type_id"
        private const val NOTIFICATION_GROUP_ID = "notification_group_id"
        private const val SNAPSHOT_ID = "snapshotid"
        const val ENCRYPTED_DATA = "encrypted_data"
    }
}
