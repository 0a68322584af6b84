/*
 * Room table with one UserStatusModel per user, keyed by user_id. The model is stored as a single
 * column value, so Room needs a type converter for it.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.zalvono.sylibx.beestation.push.data.local.model.UserStatusModel

@Entity(
    tableName = UserStatusEntity.TABLE_NAME,
    primaryKeys = [UserStatusEntity.COLUMN_USER_ID]
)
data class UserStatusEntity(@ColumnInfo(name = COLUMN_USER_ID) val userID: String, val status: UserStatusModel) {
    companion object {
        const val TABLE_NAME = "user_status_table"
        const val COLUMN_USER_ID = "user_id"
    }
}
