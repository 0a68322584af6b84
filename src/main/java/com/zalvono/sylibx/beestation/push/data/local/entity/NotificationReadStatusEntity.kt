/*
 * Room table holding each user's list of read event IDs. There is one row per user because user_id
 * is the sole primary key, so a second row with the same key collides with the first.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.zalvono.sylibx.beestation.push.data.local.model.NotificationReadStatusModel

@Entity(
    tableName = NotificationReadStatusEntity.TABLE_NAME,
    primaryKeys = [NotificationReadStatusEntity.COLUMN_USER_ID]
)
data class NotificationReadStatusEntity(
    @ColumnInfo(name = COLUMN_USER_ID)
    val userID: String,
    val readStatus: NotificationReadStatusModel
) {
    companion object {
        const val TABLE_NAME = "notification_read_status_table"
        const val COLUMN_USER_ID = "user_id"
    }
}
