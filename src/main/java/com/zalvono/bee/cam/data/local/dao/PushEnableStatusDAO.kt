/*
 * Declares Room access to the push_enable_status table, keyed by a key column: upsert a row, fetch
 * or delete one row by key, or delete all rows.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.zalvono.bee.cam.data.local.model.PushEnableStatus

@Dao
interface PushEnableStatusDAO {
    @Upsert
    fun insert(entity: PushEnableStatus): Long

    @Query("DELETE FROM $TABLE_NAME WHERE key = :key")
    fun delete(key: String)

    @Query("DELETE FROM $TABLE_NAME")
    fun deleteAll()

    /**
     * Returns null when no row has this key.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE key = :key")
    fun get(key: String): PushEnableStatus?

    companion object {
        const val TABLE_NAME = "push_enable_status"
    }
}
