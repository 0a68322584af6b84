/*
 * Turns a notification's type id into the screen action the bulletin opens when the notification
 * is chosen. getAction sorts the id into one of the sealed variants. Every variant carries both
 * the event id and the type id, so the handler can look up the event and still see the original
 * type. Ids without a listed branch become UnknownAction instead of failing.
 */
package com.zalvono.bee.cam.ui.bulletin.model

import com.zalvono.dscam.models.NotificationModel

sealed interface NotificationAction {
    val eventId: Int
    val notificationTypeId: String

    data class OpenSingleView(override val eventId: Int, override val notificationTypeId: String) : NotificationAction
    data class OpenMultiView(override val eventId: Int, override val notificationTypeId: String) : NotificationAction
    data class OpenSnapshot(override val eventId: Int, override val notificationTypeId: String) : NotificationAction
    data class OpenCameraSettings(override val eventId: Int, override val notificationTypeId: String) : NotificationAction
    data class OpenRecordingSettings(override val eventId: Int, override val notificationTypeId: String) : NotificationAction
    data class UnknownAction(override val eventId: Int, override val notificationTypeId: String) : NotificationAction

    companion object {
        fun getAction(model: NotificationModel): NotificationAction {
            // The !! throws NullPointerException when the model has no type id. The model's id is
            // passed on as the event id.
            return getAction(model.id, model.notificationTypeId!!)
        }

        fun getAction(eventId: Int, notificationTypeId: String): NotificationAction {
            // Branches are tested in order with string equality, and the first match wins. For
            // example, ROTATION_LIMIT_REACHED yields OpenRecordingSettings, and any unlisted id
            // yields UnknownAction, so this overload never throws.
            return when (notificationTypeId) {
                NotificationEventType.MOTION_DETECTION,
                NotificationEventType.CAM_AUDIO_DETECTED,
                NotificationEventType.CAM_TAMPERING_DETECTED,
                NotificationEventType.DEVICE_ADDED,
                NotificationEventType.CAM_INTRUSION_DETECTED,
                NotificationEventType.PEOPLE_DETECTED,
                NotificationEventType.ANIMAL_DETECTED,
                NotificationEventType.VEHICLE_DETECTED -> {
                    OpenSingleView(eventId, notificationTypeId)
                }

                NotificationEventType.ROTATION_LIMIT_REACHED -> {
                    OpenRecordingSettings(eventId, notificationTypeId)
                }

                NotificationEventType.DEVICE_DELETED -> {
                    OpenMultiView(eventId, notificationTypeId)
                }

                NotificationEventType.CAM_CONN_LOST,
                NotificationEventType.CAM_CONN_RESUMED,
                NotificationEventType.CAM_REC_FAILED,
                NotificationEventType.CAM_CAMERAD_STOPPED_ABNORMALLY,
                NotificationEventType.CAM_LOW_FPS,
                NotificationEventType.SDCARD_UNMOUNT,
                NotificationEventType.SDCARD_MOUNT,
                NotificationEventType.SDCARD_CRITICAL -> {
                    // Connection, recording, frame-rate and SD card states all lead to the camera
                    // settings screen.
                    OpenCameraSettings(eventId, notificationTypeId)
                }

                NotificationEventType.SNAPSHOT_LIMIT_REACHED -> {
                    OpenSnapshot(eventId, notificationTypeId)
                }

                else -> {
                    UnknownAction(eventId, notificationTypeId)
                }
            }
        }
    }
}
