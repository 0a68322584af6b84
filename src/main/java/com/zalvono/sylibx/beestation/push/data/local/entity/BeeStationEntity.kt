/*
 * Defines the Room row that caches one station's details, keyed by station ID so that each ID
 * holds at most one row. The version is not kept as one object but is spread over five nullable
 * columns. The capabilities map is kept in a single column.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zalvono.sylibx.beestation.auth.data.BeeStationCapabilityInfo

/**
 * Only stationID, qcId and isBusy are non-null, so a row can be written when nothing else about
 * the station is known.
 */
@Entity(tableName = BeeStationEntity.TABLE_NAME)
data class BeeStationEntity(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_STATION_ID)
    val stationID: String,
    @ColumnInfo(name = COLUMN_QC_ID)
    val qcId: String,
    @ColumnInfo(name = COLUMN_NAME)
    val name: String?,
    @ColumnInfo(name = COLUMN_MODEL)
    val model: String?,
    @ColumnInfo(name = COLUMN_OWNER)
    val owner: String?,
    @ColumnInfo(name = COLUMN_ROLE)
    val role: String?,
    @ColumnInfo(name = COLUMN_SN)
    val sn: String?,
    @ColumnInfo(name = COLUMN_STATUS)
    val status: String?,
    @ColumnInfo(name = COLUMN_IS_BUSY)
    val isBusy: Boolean,
    // Version
    @ColumnInfo(name = COLUMN_BUILD)
    val build: Long?,
    @ColumnInfo(name = COLUMN_MAJOR)
    val major: Int?,
    @ColumnInfo(name = COLUMN_MINOR)
    val minor: Int?,
    @ColumnInfo(name = COLUMN_MICRO)
    val micro: Int?,
    @ColumnInfo(name = COLUMN_NANO)
    val nano: Int?,
    // Capabilities
    @ColumnInfo(name = COLUMN_CAPABILITIES_INFO)
    val capabilitiesInfo: Map<String, BeeStationCapabilityInfo>?,
) {
    /**
     * Column and table names live here so the annotations and any query that refers to them share
     * one string. Changing one changes the stored schema that Room checks.
     */
    companion object {
        const val TABLE_NAME = "bee_station_table"
        const val COLUMN_STATION_ID = "station_id"
        const val COLUMN_QC_ID = "quickconnect_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_MODEL = "model"
        const val COLUMN_OWNER = "owner_name"
        const val COLUMN_ROLE = "role"
        const val COLUMN_SN = "SN"
        const val COLUMN_STATUS = "status"
        const val COLUMN_IS_BUSY = "is_busy"
        // Version
        const val COLUMN_BUILD = "build"
        const val COLUMN_MAJOR = "major"
        const val COLUMN_MINOR = "minor"
        const val COLUMN_MICRO = "micro"
        const val COLUMN_NANO = "nano"
        // Capabilities
        const val COLUMN_CAPABILITIES_INFO = "capabilities_info"
    }
}
