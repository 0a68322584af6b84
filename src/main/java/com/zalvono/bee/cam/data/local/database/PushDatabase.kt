/*
 * Declares the push database as an abstract Room database with three DAO accessors, for enable
 * status, paired info and notification history, plus its database name constant.
 */
package com.zalvono.bee.cam.data.local.database

import androidx.room.RoomDatabase

import com.zalvono.bee.cam.data.local.dao.NotificationHistoryDAO
import com.zalvono.bee.cam.data.local.dao.PushEnableStatusDAO
import com.zalvono.bee.cam.data.local.dao.PushPairedInfoDAO

abstract class PushDatabase : RoomDatabase() {
    abstract fun pushEnableStatusDao(): PushEnableStatusDAO
    abstract fun pushPairedInfoDao(): PushPairedInfoDAO
    abstract fun notificationHistoryDAO(): NotificationHistoryDAO

    companion object {
        const val DATABASE_NAME = "bc-push-database"
    }

}
