/*
 * Room access to the beestation_storage table, with rows stored, watched as a Flow and deleted by
 * key, or all cleared at once.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.UserStorage

import kotlinx.coroutines.flow.Flow

@Dao
interface UserStorageDAO {

    /**
     * A conflicting row is replaced rather than failing, and the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: UserStorage): Long

    @Query("SELECT * FROM $TABLE_NAME WHERE key = :key")
    fun get(key: String): Flow<UserStorage?>

    @Query("DELETE FROM $TABLE_NAME WHERE key = :key")
    fun delete(key: String)

    @Query("DELETE FROM $TABLE_NAME")
    fun deleteAll()

    companion object {
        const val TABLE_NAME = "beestation_storage"
    }
}
