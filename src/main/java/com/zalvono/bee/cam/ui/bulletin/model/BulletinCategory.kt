package com.zalvono.bee.cam.ui.bulletin.model

/**
 * Matching is by exact string equality, so an id with padding or leading zeros, such as "05",
 * falls in no list.
 */
sealed interface BulletinCategory {
    fun contains(notificationTypeId: String): Boolean

    /**
     * All accepts every id, including ones no other category lists.
     */
    data object All : BulletinCategory {
        override fun contains(notificationTypeId: String): Boolean {
            return true
        }
    }

    data object Event : BulletinCategory {
        override fun contains(notificationTypeId: String): Boolean {
            return notificationTypeId == "123"
                || notificationTypeId == "122"
                || notificationTypeId == "10"
                || notificationTypeId == "11"
                || notificationTypeId == "5"
                || notificationTypeId == "111"
                || notificationTypeId == "124"
        }
    }

    /**
     * The Event and Camera lists share no id, so a type lands in at most one of them.
     */
    data object Camera : BulletinCategory {
        override fun contains(notificationTypeId: String): Boolean {
            return notificationTypeId == "3"
                || notificationTypeId == "4"
                || notificationTypeId == "113"
                || notificationTypeId == "32"
                || notificationTypeId == "14"
                || notificationTypeId == "45"
                || notificationTypeId == "118"
                || notificationTypeId == "28"
                || notificationTypeId == "29"
                || notificationTypeId == "112"
                || notificationTypeId == "116"
                || notificationTypeId == "117"
        }
    }
}
