/*
 * Declares the Room database base for push data, with six abstract DAO accessors covering
 * notification history, notification read status, email notification info, MyDSCenter info, user
 * status and host tokens.
 */
package com.zalvono.sylibx.beestation.push.data.local.db

import androidx.room.RoomDatabase
import com.zalvono.sylibx.beestation.push.data.local.dao.EmailNotificationInfoDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.HostTokenDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.MyDSCenterInfoDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.NotificationHistoryDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.NotificationReadStatusDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.UserStatusDAO

/**
 * Callers reach these tables only through the accessors below, whose bodies a concrete subclass
 * supplies, as AuthDatabase_Impl does for AuthDatabase.
 */
abstract class PushDatabase : RoomDatabase() {
    abstract fun notificationHistoryDAO(): NotificationHistoryDAO
    abstract fun notificationReadStatusDAO(): NotificationReadStatusDAO
    abstract fun emailNotificationInfoDAO(): EmailNotificationInfoDAO
    abstract fun myDSCenterDAO(): MyDSCenterInfoDAO
    abstract fun userStatusDAO(): UserStatusDAO
    abstract fun hostTokenDAO(): HostTokenDAO
}
