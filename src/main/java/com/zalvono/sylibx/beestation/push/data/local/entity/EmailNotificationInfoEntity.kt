/*
 * Keeps one email notification settings model per station, keyed by station ID. Saving again for
 * the same station uses the same row.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.EmailNotificationInfoModel

@Entity(tableName = EmailNotificationInfoEntity.TABLE_NAME)
data class EmailNotificationInfoEntity(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_STATION_ID)
    val stationID: String,
    val info: EmailNotificationInfoModel,
) {
    companion object {
        const val TABLE_NAME = "email_notification_info_table"
        const val COLUMN_STATION_ID = "station_id"
    }
}
