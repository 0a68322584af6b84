/*
 * Groups notification type id strings into categories of settings. A setting is shown when its id
 * is in the list of ids that its category object holds.
 */
package com.zalvono.bee.cam.ui.notifictionsettings

interface NotificationEventCategory {
    // Notification type ids that belong to this category
    val notificationTypeIdList: List<String>
    /**
     * Matches ids by exact string equality. For example, Camera.Rotation returns true for "14" and
     * false for "3".
     */
    fun isSettingVisible(notificationTypeId: String): Boolean {
        return notificationTypeIdList.contains(notificationTypeId)
    }

    data object Detects : NotificationEventCategory {
        override val notificationTypeIdList: List<String> = listOf(
            "122",
            "123",
            "11",
            "10",
            "5",
            "111",
            "124"
        )
    }

    /**
     * The nested objects implement NotificationEventCategory directly, not this sealed interface.
     * They are therefore not subtypes of Camera.
     */
    sealed interface Camera : NotificationEventCategory {
        data object Connection : NotificationEventCategory {
            override val notificationTypeIdList: List<String> = listOf(
                "3",
                "4",
                "113"
            )
        }

        data object SdCard : NotificationEventCategory {
            override val notificationTypeIdList: List<String> = listOf(
                "116",
                "117",
                "118"
            )
        }

        data object Rotation : NotificationEventCategory {
            override val notificationTypeIdList: List<String> = listOf(
                "14",
                "45"
            )
        }

        data object Camera : NotificationEventCategory {
            override val notificationTypeIdList: List<String> = listOf(
                "28",
                "29"
            )
        }

        data object Recording : NotificationEventCategory {
            override val notificationTypeIdList: List<String> = listOf(
                "32",
                "112"
            )
        }
    }
}
