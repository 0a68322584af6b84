/*
 * Declares Room access to raw API data stored in system_setting_raw_data, one row per station_id
 * and api_identifier pair.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalvono.sylibx.beestation.settings.datasource.local.model.SystemSettingApiRawData

@Dao
interface SystemSettingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertApiRawData(systemSettingApi: SystemSettingApiRawData)

    /**
     * This is neither suspend nor a Flow, so the call blocks its thread until the row is read. It
     * returns null when nothing matches.
     */
    @Query("SELECT * FROM system_setting_raw_data WHERE station_id = :stationId AND api_identifier = :apiIdentifier")
    fun queryApiRawData(stationId: String, apiIdentifier: String): SystemSettingApiRawData?
}
