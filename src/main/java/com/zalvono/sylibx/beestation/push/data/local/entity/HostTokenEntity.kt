/*
 * Keeps one host token per pair of station and event category. The primary key is a hash of that
 * pair, so each pair maps to one row.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel
import java.util.Objects

@Entity(tableName = HostTokenEntity.TABLE_NAME)
data class HostTokenEntity(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_ID)
    val id: String,
    @ColumnInfo(name = COLUMN_STATION_ID)
    val stationID: String,
    @ColumnInfo(name = COLUMN_EVENT_CATEGORY)
    val eventCategory: String,
    val token: HostTokenModel,
) {
    companion object {
        const val TABLE_NAME = "host_token_table"
        const val COLUMN_ID = "id"
        const val COLUMN_STATION_ID = "station_id"
        const val COLUMN_EVENT_CATEGORY = "event_category"

        /**
         * Objects.hash for two strings gives 31 * (31 + h1) + h2 in Int arithmetic. For "a" (97)
         * and "b" (98) that is 31 * 128 + 98 = 4066, so the id is "4066". The result can be
         * negative, which gives the string a leading minus sign.
         */
        fun generateID(stationID: String, eventCategory: String): String {
            return Objects.hash(stationID, eventCategory).toString()
        }
    }
}
