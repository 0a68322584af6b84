/*
 * Room table holding one notification history per user, because user_id is the primary key. Saving
 * again for the same user gives the same key as the existing row.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel

@Entity(
    tableName = NotificationHistoryEntity.TABLE_NAME,
    primaryKeys = [NotificationHistoryEntity.COLUMN_USER_ID]
)
data class NotificationHistoryEntity(
    @ColumnInfo(name = COLUMN_USER_ID)
    val userID: String,
    val history: NotificationHistoryModel
) {
    companion object {
        const val TABLE_NAME = "notification_history_table"
        const val COLUMN_USER_ID = "user_id"
    }
}
