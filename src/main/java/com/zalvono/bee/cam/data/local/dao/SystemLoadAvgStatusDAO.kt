/*
 * Declares Room access to the beestation_load_avg_status table: a replacing insert, a Flow lookup
 * of one row by key that re-emits when the table changes, and deletes by key or of all rows. The
 * insert and delete functions are not suspend.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.SystemLoadAvgStatus

import kotlinx.coroutines.flow.Flow

@Dao
interface SystemLoadAvgStatusDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: SystemLoadAvgStatus): Long

    @Query("SELECT * FROM $TABLE_NAME WHERE key = :key")
    fun get(key: String): Flow<SystemLoadAvgStatus?>

    @Query("DELETE FROM $TABLE_NAME WHERE key = :key")
    fun delete(key: String)

    @Query("DELETE FROM $TABLE_NAME")
    fun deleteAll()

    companion object {
        const val TABLE_NAME = "beestation_load_avg_status"
    }
}
