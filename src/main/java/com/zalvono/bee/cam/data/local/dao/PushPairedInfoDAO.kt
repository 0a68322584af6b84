/*
 * Declares the Room data-access contract for push_paired_info: one REPLACE insert, plus get,
 * delete and deleteAll, all keyed on the key column.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.PushPairedInfo

@Dao
public interface PushPairedInfoDAO {
  /**
   * REPLACE overwrites a row with a clashing key, and the returned Long is the new rowid.
   */
  @Insert(entity = PushPairedInfo::class, onConflict = OnConflictStrategy.REPLACE)
  public fun insert(entity: PushPairedInfo): Long

  @Query(value = "SELECT * FROM push_paired_info WHERE key = :key")
  public fun get(key: String): PushPairedInfo?

  @Query(value = "DELETE FROM push_paired_info WHERE key = :key")
  public fun delete(key: String)

  @Query(value = "DELETE FROM push_paired_info")
  public fun deleteAll()

  public companion object {
    public const val TABLE_NAME: String = "push_paired_info"
  }
}
