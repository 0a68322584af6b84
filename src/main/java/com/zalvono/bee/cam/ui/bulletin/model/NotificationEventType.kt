/*
 * Defines notification event type IDs as decimal strings counting up from "0", and checks them
 * against a fixed set of supported IDs. Callers compare incoming IDs with these constants or pass
 * them to isSupported, which answers by exact string membership in that private set. Only 19 of
 * the constants are supported, and the deprecated ones and most other event types are declared
 * here but rejected by isSupported.
 */
package com.zalvono.bee.cam.ui.bulletin.model

object NotificationEventType {
    /**
     * IDs are strings, so matching is by text: "5" equals MOTION_DETECTION, but "05" or the
     * integer 5 does not. Each value is unique within this object, so an ID maps to at most one
     * name.
     */
    const val TEST_MAIL = "0"
    const val CAMERA_ADDED = "1"
    const val CAMERA_DELETED = "2"
    const val CAM_CONN_LOST = "3"
    const val CAM_CONN_RESUMED = "4"
    const val MOTION_DETECTION = "5"
    const val CAM_APP_VMD_TRIGGERRED = "6"
    const val CAM_DI_TRIGGERRED = "7"
    const val CAM_EXT_DI_TRIGGERRED = "8"
    const val MD_DI_TRIG = "9"
    const val CAM_AUDIO_DETECTED = "10"
    const val CAM_TAMPERING_DETECTED = "11"
    const val CAM_PIR_DETECTED = "12"
    const val CAM_APP_TRIGGERRED = "13"
    const val ROTATION_LIMIT_REACHED = "14"
    const val STOP_REC_LIMIT_REACHED = "15"

    /**
     * Deprecated constants still occupy their IDs, and the later constants count on past them.
     * Referring to one raises a compiler warning, and none of them is in the supported set.
     */
    @Deprecated("Deprecated")
    const val VS_ADDED = "16"

    @Deprecated("Deprecated")
    const val VS_DELETED = "17"

    @Deprecated("Deprecated")
    const val VS_CONN_LOST = "18"

    @Deprecated("Deprecated")
    const val VS_CONN_RESUMED = "19"

    @Deprecated("Deprecated")
    const val SLAVE_DS_ADDED = "20"
    const val SLAVE_DS_DELETED = "21"
    const val SLAVE_DS_CONN_LOST = "22"
    const val SLAVE_DS_CONN_RESUMED = "23"
    const val FAILOVER_STARTED = "24"
    const val FAILOVER_RECOVER_STARTED = "25"
    const val FAILOVER_RECOVER_STOPPED = "26"
    const val FAILOVER_FINISHED = "27"
    const val DEVICE_ADDED = "28"
    const val DEVICE_DELETED = "29"
    const val DEVICE_CONN_LOST = "30"
    const val DEVICE_CONN_RESUMED = "31"
    const val CAM_REC_FAILED = "32"
    const val REC_STORAGE_REMOVED = "33"
    const val REC_STORAGE_INSTALLED = "34"
    /**
     * EXT_EVENT_01 to EXT_EVENT_10 take ten consecutive IDs, "35" through "44".
     */
    const val EXT_EVENT_01 = "35"
    const val EXT_EVENT_02 = "36"
    const val EXT_EVENT_03 = "37"
    const val EXT_EVENT_04 = "38"
    const val EXT_EVENT_05 = "39"
    const val EXT_EVENT_06 = "40"
    const val EXT_EVENT_07 = "41"
    const val EXT_EVENT_08 = "42"
    const val EXT_EVENT_09 = "43"
    const val EXT_EVENT_10 = "44"
    const val SNAPSHOT_LIMIT_REACHED = "45"
    const val DOOR_CONN_LOST = "46"
    const val DOOR_CONN_RESUMED = "47"
    const val DOOR_ACCESS_GRANTED = "48"
    const val DOOR_ACCESS_DENIED = "49"
    const val DOOR_ALARM_DETECTED = "50"
    const val DOOR_TAMPERING_DETECTED = "51"
    const val ACS_CTRLER_ALARM_LOGGED = "52"
    const val ACS_CTRLER_CASING_OPEN = "53"
    const val VS_FAN_FAILED = "54"
    const val VS_OVERHEAT = "55"
    const val IOMODULE_DI_TRIGGERRED = "56"
    const val IOMODULE_CONN_LOST = "57"
    const val IOMODULE_CONN_RESUMED = "58"
    const val HOME_MODE_ENTER = "59"
    const val HOME_MODE_LEAVE = "60"

    @Deprecated("Deprecated")
    const val DVA_EVENT_DETECTION = "61"
    const val INTERCOM_DOORBELL = "62"
    const val INTERCOM_ACCESS = "63"
    const val INTERCOM_REX = "64"
    const val INTERCOM_LOCK = "65"
    const val INTERCOM_UNLOCK = "66"
    const val POS_NEW_TRANSACTION = "67"
    const val POS_USER_DEFINED_1 = "68"
    const val POS_USER_DEFINED_2 = "69"
    const val POS_USER_DEFINED_3 = "70"
    const val POS_USER_DEFINED_4 = "71"
    const val POS_USER_DEFINED_5 = "72"
    const val ARCHIVE_DAILY_REPORT = "73"
    const val ARCHIVE_SERVER_DISCONN = "74"
    const val ARCHIVE_SERVER_RESUME = "75"
    const val ARCHIVE_ROTATE_FILE = "76"
    const val ARCHIVE_NO_SPACE = "77"
    const val ARCHIVE_TASK_COMPLETED = "78"
    const val ARCHIVE_STOP_REC_LIMIT_REACHED = "79"
    const val IPSPEAKER_CONN_LOST = "80"
    const val IPSPEAKER_CONN_RESUMED = "81"
    const val CLIENT_CONN_LOST = "82"
    const val CLIENT_LOGOUT = "83"
    const val ARCHIVING_TASK_TOO_SLOW = "84"

    /** Person Detection events. */
    const val DVA_RULE_TRIGGERED = "85"
    const val DVA_PEOPLE_REACH_LIMIT = "86"
    const val DVA_ROTATE_DETECTION_RESULTS = "87"

    @Deprecated("Deprecated")
    const val DVA_NO_SPACE = "88"

    @Deprecated("Deprecated")
    const val DVA_TAMPERING = "89"
    const val ACTION_RULE = "90"

    /** Face Detection events. */
    const val FACE_BLOCKED_LIST_DETECTED = "91"
    const val FACE_ALLOWED_LIST_DETECTED = "92"
    const val FACE_VIP_LIST_DETECTED = "93"
    const val FACE_RECOGNIZED_FACE_DETECTED = "94"
    const val FACE_UNIDENTIFIED_FACE_DETECTED = "95"
    const val FACE_ROTATE_DETECTION_RESULTS = "96"

    @Deprecated("Deprecated")
    const val FACE_NO_SPACE = "97"
    const val DVA_TOO_MANY_PEOPLE_IN_REGION = "98"
    const val DVA_UNKNOWN_LICENSE_PLATE = "99"
    const val DVA_ALLOWED_LICENSE_PLATE = "100"
    const val DVA_BLOCKED_LICENSE_PLATE = "101"
    const val BOOKMARK_LIMIT_REACHED = "102"
    const val DUAL_REC_FAILED = "103"
    const val DUAL_REC_ROTATION_LIMIT_REACHED = "104"
    const val DVA_CAR_REACH_LIMIT = "105"
    const val C2_CONNECT_FAILED = "106"
    const val C2_CONNECT_RESUMED = "107"
    const val C2_REC_ROTATION_LIMIT_REACHED = "108"
    const val CAM_PEOPLE_VEHICLE_DETECTED = "109"
    const val CAM_TOO_MANY_PEOPLE_IN_REGION = "110"
    const val CAM_INTRUSION_DETECTED = "111"
    const val CAM_CAMERAD_STOPPED_ABNORMALLY = "112"
    const val CAM_LOW_FPS = "113"
    const val CAM_BACK_TO_UNCROWD = "114"
    const val QRCODE_DETECTION = "115"
    const val SDCARD_UNMOUNT = "116"
    const val SDCARD_MOUNT = "117"
    const val SDCARD_CRITICAL = "118"

    /** AI events */
    const val PEOPLE_DETECTED = "122"
    const val ANIMAL_DETECTED = "123"
    const val VEHICLE_DETECTED = "124"

    /**
     * This whitelist is read only by isSupported, and the order of its entries has no effect on
     * the lookup. It holds DEVICE_ADDED ("28") and DEVICE_DELETED ("29") but not CAMERA_ADDED
     * ("1") or CAMERA_DELETED ("2"), and none of the door, archive, intercom or POS IDs. To make
     * isSupported accept another type, add its constant here.
     */
    private val supportedNotificationTypeIDs: Set<String> = setOf(
        PEOPLE_DETECTED,
        ANIMAL_DETECTED,
        CAM_AUDIO_DETECTED,
        CAM_TAMPERING_DETECTED,
        DEVICE_ADDED,
        CAM_CONN_LOST,
        CAM_CONN_RESUMED,
        SDCARD_CRITICAL,
        CAM_REC_FAILED,
        ROTATION_LIMIT_REACHED,
        SNAPSHOT_LIMIT_REACHED,
        DEVICE_DELETED,
        MOTION_DETECTION,
        CAM_INTRUSION_DETECTED,
        VEHICLE_DETECTED,
        CAM_CAMERAD_STOPPED_ABNORMALLY,
        SDCARD_UNMOUNT,
        SDCARD_MOUNT,
        CAM_LOW_FPS
    )

    /**
     * Returns true only for an exact match with one of the 19 set entries. For example, "12"
     * (CAM_PIR_DETECTED) gives false while "122" (PEOPLE_DETECTED) gives true, and padded IDs such
     * as " 5" or "05" give false.
     */
    fun isSupported(id: String) = supportedNotificationTypeIDs.contains(id)
}
