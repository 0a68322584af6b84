/*
 * Room access to the beecam_user_privilege table, with rows stored, watched as a Flow and deleted
 * by key, or all cleared at once.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.UserPrivilege

import kotlinx.coroutines.flow.Flow

@Dao
interface UserPrivilegeDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: UserPrivilege): Long

    /**
     * Emits null while no row has this key, and emits again whenever the table changes.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE key = :key")
    fun get(key: String): Flow<UserPrivilege?>

    @Query("DELETE FROM $TABLE_NAME WHERE key = :key")
    fun delete(key: String)

    @Query("DELETE FROM $TABLE_NAME")
    fun deleteAll()

    companion object {
        const val TABLE_NAME = "beecam_user_privilege"
    }
}
