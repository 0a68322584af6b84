/*
 * Declares the Room queries for the station_state table: a replacing insert, a full listing and a
 * lookup by user and station, both returned as Flows that re-emit when the table changes, and
 * deletes by key or of all rows.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.StationStateEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface StationStateDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: StationStateEntity): Long

    @Query("SELECT * FROM $TABLE_NAME")
    fun getAll(): Flow<List<StationStateEntity>>

    @Query("SELECT * FROM $TABLE_NAME WHERE user_id = :userId AND bee_station_id = :stationId")
    fun get(userId: String, stationId: String): Flow<StationStateEntity?>

    @Query("DELETE FROM $TABLE_NAME WHERE key = :key")
    suspend fun delete(key: String)

    @Query("DELETE FROM $TABLE_NAME")
    suspend fun deleteAll()

    companion object {
        const val TABLE_NAME = "station_state"
    }
}
