/*
 * Declares the queries for bee_station_table: a replacing vararg insert, lookups of one station or
 * of all stations as flows that emit again when the table changes, and deletion by ID or of every
 * row.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalvono.sylibx.beestation.push.data.local.entity.BeeStationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BeeStationDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: BeeStationEntity)

    @Query("SELECT * FROM bee_station_table WHERE station_id = :stationID")
    fun get(stationID: String): Flow<BeeStationEntity?>

    @Query("SELECT * FROM bee_station_table")
    fun getAll(): Flow<List<BeeStationEntity>>

    @Query("DELETE FROM bee_station_table WHERE station_id = :stationID")
    suspend fun delete(stationID: String)

    @Query("DELETE FROM bee_station_table")
    suspend fun deleteAll()
}
