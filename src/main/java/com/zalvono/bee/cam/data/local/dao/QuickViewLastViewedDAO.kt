/*
 * Declares suspend Room access to quick_view_last_viewed_table: save a record, look one up by id,
 * user and station together, and clear the table.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.QuickViewLastViewedEntity

@Dao
public interface QuickViewLastViewedDAO {
  /**
   * REPLACE overwrites a stored record that clashes on its key.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insert(event: QuickViewLastViewedEntity)

  /**
   * All three values must match; any mismatch returns null.
   */
  @Query(value = "SELECT * FROM quick_view_last_viewed_table WHERE id = :id AND user_id = :userId AND station_id = :stationId")
  public suspend fun getEventById(
    id: Int,
    userId: String,
    stationId: String,
  ): QuickViewLastViewedEntity?

  @Query(value = "DELETE FROM quick_view_last_viewed_table")
  public suspend fun clear()

  public companion object {
    public const val TABLE_NAME: String = "quick_view_last_viewed_table"
  }
}
