/*
 * Keeps one info model per station in its own table, keyed by station ID.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.MyDSCenterInfoModel

@Entity(tableName = MyDSCenterInfoEntity.TABLE_NAME)
data class MyDSCenterInfoEntity(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_STATION_ID)
    val stationID: String,
    val info: MyDSCenterInfoModel
) {
    companion object {
        const val TABLE_NAME = "my_ds_center_info_table"
        const val COLUMN_STATION_ID = "station_id"
    }
}
