/*
 * Maps the string event-type codes to notification settings, each pairing a code with a string
 * resource for its title. The data objects are the only instances. They are grouped under Camera
 * (device and storage status) and Event (detections). The companion lookup turns an incoming code
 * back into its object.
 */
package com.zalvono.bee.cam.ui.activitysettings.model

import com.zalvono.bee.cam.R

/**
 * type is the code that the lookup compares against, and titleResourceID is an Android string
 * resource ID. A new setting needs a unique code, or the lookup's when would return whichever
 * matching branch comes first.
 */
sealed class NotificationSetting(val type: String, val titleResourceID: Int) {

    /**
     * Camera and Event only group names. The objects inside them extend NotificationSetting but do
     * not implement these interfaces.
     */
    interface Camera {
        data object ConnectionLost : NotificationSetting("3", R.string.noti_cam_conn_lost)
        data object ConnectionResumed : NotificationSetting("4", R.string.noti_cam_conn_resumed)
        data object DeviceAdded : NotificationSetting("28", R.string.noti_device_added)
        data object DeviceDeleted : NotificationSetting("29", R.string.noti_device_deleted)
        data object RecordingFailed : NotificationSetting("32", R.string.noti_recording_failed)
        data object RotationLimitReached : NotificationSetting("14", R.string.noti_rotation_limit_reached)
        data object SnapshotLimitReaached : NotificationSetting("45", R.string.noti_snapshot_archive_limit_reached)
        data object RecordingAbnormal : NotificationSetting("112", R.string.noti_recording_abnormal)
        data object ConnectionUnstable : NotificationSetting("113", R.string.noti_cam_conn_unstable)
        data object SDCardUnmounted : NotificationSetting("116", R.string.noti_sdCard_unmounted)
        data object SDCardMounted : NotificationSetting("117", R.string.noti_sdCard_mounted)
        data object SDCardCritical : NotificationSetting("118", R.string.noti_sdCard_status_critical)
    }

    interface Event {
        data object MotionDetected : NotificationSetting("5", R.string.noti_motion_detected)
        data object AudioDetected : NotificationSetting("10", R.string.noti_audio_detected)
        data object TamperingDetected : NotificationSetting("11", R.string.noti_tampering_detected)
        data object IntrusionDetected : NotificationSetting("111", R.string.activity_intrusion_detected)
        data object PeopleDetected : NotificationSetting("122", R.string.activity_people_detected)
        data object AnimalDetected : NotificationSetting("123", R.string.activity_animal_detected)
        data object VehicleDetected : NotificationSetting("124", R.string.activity_vehicle_detected)
    }

    companion object {
        /**
         * Returns the object whose type equals eventType exactly, or null for any code not listed.
         * For example, "116" gives Camera.SDCardUnmounted, while "05" or " 5" gives null. All 19
         * codes are distinct, so branch order does not change the result.
         */
        fun getNotificationSetting(eventType: String): NotificationSetting? {
            // Each branch lists one object by hand, so an object added above is not found until a
            // branch is added here.
            return when (eventType) {
                Camera.ConnectionLost.type -> Camera.ConnectionLost
                Camera.ConnectionResumed.type -> Camera.ConnectionResumed
                Camera.DeviceAdded.type -> Camera.DeviceAdded
                Camera.DeviceDeleted.type -> Camera.DeviceDeleted
                Camera.RecordingFailed.type -> Camera.RecordingFailed
                Event.MotionDetected.type -> Event.MotionDetected
                Event.AudioDetected.type -> Event.AudioDetected
                Event.TamperingDetected.type -> Event.TamperingDetected
                Camera.RotationLimitReached.type -> Camera.RotationLimitReached
                Camera.SnapshotLimitReaached.type -> Camera.SnapshotLimitReaached
                Event.IntrusionDetected.type -> Event.IntrusionDetected
                Camera.RecordingAbnormal.type -> Camera.RecordingAbnormal
                Camera.ConnectionUnstable.type -> Camera.ConnectionUnstable
                Camera.SDCardUnmounted.type -> Camera.SDCardUnmounted
                Camera.SDCardMounted.type -> Camera.SDCardMounted
                Camera.SDCardCritical.type -> Camera.SDCardCritical
                Event.PeopleDetected.type -> Event.PeopleDetected
                Event.AnimalDetected.type -> Event.AnimalDetected
                Event.VehicleDetected.type -> Event.VehicleDetected
                else -> null
            }
        }
    }

}
