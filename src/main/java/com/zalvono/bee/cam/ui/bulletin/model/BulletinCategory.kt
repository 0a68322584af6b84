/*
 * Groups notification type ids into bulletin filters. Each category answers through contains
 * whether an id belongs to it, so a caller can filter notifications by passing each id to the
 * chosen category. All accepts every id. Event and Camera each compare the id against a fixed set
 * of NotificationEventType constants with case-sensitive string equality. An id in neither set is
 * kept only by All.
 */
package com.zalvono.bee.cam.ui.bulletin.model

sealed interface BulletinCategory {
    /**
     * Returns true when the id belongs to this category. The parameter is a non-null String, so a
     * null type must be resolved before calling.
     */
    fun contains(notificationTypeId: String): Boolean

    data object All : BulletinCategory {
        override fun contains(notificationTypeId: String): Boolean {
            return true
        }
    }

    data object Event : BulletinCategory {
        override fun contains(notificationTypeId: String): Boolean {
            // Matches the seven detection types, such as motion, people or vehicle detection.
            return notificationTypeId == NotificationEventType.ANIMAL_DETECTED
                || notificationTypeId == NotificationEventType.PEOPLE_DETECTED
                || notificationTypeId == NotificationEventType.CAM_AUDIO_DETECTED
                || notificationTypeId == NotificationEventType.CAM_TAMPERING_DETECTED
                || notificationTypeId == NotificationEventType.MOTION_DETECTION
                || notificationTypeId == NotificationEventType.CAM_INTRUSION_DETECTED
                || notificationTypeId == NotificationEventType.VEHICLE_DETECTED
        }
    }

    data object Camera : BulletinCategory {
        override fun contains(notificationTypeId: String): Boolean {
            // Matches the twelve camera and storage status types, including DEVICE_ADDED, which
            // NotificationAction still routes to OpenSingleView.
            return notificationTypeId == NotificationEventType.CAM_CONN_LOST
                || notificationTypeId == NotificationEventType.CAM_CONN_RESUMED
                || notificationTypeId == NotificationEventType.CAM_LOW_FPS
                || notificationTypeId == NotificationEventType.CAM_REC_FAILED
                || notificationTypeId == NotificationEventType.ROTATION_LIMIT_REACHED
                || notificationTypeId == NotificationEventType.SNAPSHOT_LIMIT_REACHED
                || notificationTypeId == NotificationEventType.SDCARD_CRITICAL
                || notificationTypeId == NotificationEventType.DEVICE_ADDED
                || notificationTypeId == NotificationEventType.DEVICE_DELETED
                || notificationTypeId == NotificationEventType.CAM_CAMERAD_STOPPED_ABNORMALLY
                || notificationTypeId == NotificationEventType.SDCARD_UNMOUNT
                || notificationTypeId == NotificationEventType.SDCARD_MOUNT
        }
    }
}
