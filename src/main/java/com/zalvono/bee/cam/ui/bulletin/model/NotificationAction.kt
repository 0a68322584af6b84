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
        /**
         * Throws NullPointerException when the model's notificationTypeId is null, so callers must
         * filter such models first.
         */
        fun getAction(model: NotificationModel): NotificationAction {
            return getAction(model.id, model.notificationTypeId!!)
        }

        fun getAction(eventId: Int, notificationTypeId: String): NotificationAction {
            // The ids "28", "14", "29" and "45" belong to BulletinCategory.Camera yet map to
            // single view, recording settings, multi view and snapshot rather than camera
            // settings.
            return when (notificationTypeId) {
                "5",
                "10",
                "11",
                "28",
                "111",
                "122",
                "123",
                "124" -> {
                    OpenSingleView(eventId, notificationTypeId)
                }

                "14" -> {
                    OpenRecordingSettings(eventId, notificationTypeId)
                }

                "29" -> {
                    OpenMultiView(eventId, notificationTypeId)
                }

                "3",
                "4",
                "32",
                "112",
                "113",
                "116",
                "117",
                "118" -> {
                    OpenCameraSettings(eventId, notificationTypeId)
                }

                "45" -> {
                    OpenSnapshot(eventId, notificationTypeId)
                }

                else -> {
                    // Any id not listed ends here instead of throwing, so every type still yields
                    // an action.
                    UnknownAction(eventId, notificationTypeId)
                }
            }
        }
    }
}
