/*
 * Declares Room access to snapshot_info: inserts, reads by id or of every row, and deletes. Every
 * member suspends except deleteAll, a blocking call whose thread the caller chooses.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.SnapshotInfoEntity

@Dao
public interface SnapshotInfoDAO {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insert(snapshot: SnapshotInfoEntity)

  /**
   * Each list item uses REPLACE, so entries that clash on a key overwrite stored rows; an empty
   * list writes nothing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insertAll(snapshots: List<SnapshotInfoEntity>)

  @Query(value = "SELECT * FROM snapshot_info")
  public suspend fun getAllSnapshots(): List<SnapshotInfoEntity>

  @Query(value = "SELECT * FROM snapshot_info WHERE id = :id")
  public suspend fun getSnapshotById(id: Int): SnapshotInfoEntity?

  @Query(value = "DELETE FROM snapshot_info")
  public fun deleteAll()

  @Query(value = "DELETE FROM snapshot_info WHERE id = :id")
  public suspend fun deleteSnapshotById(id: Int)

  public companion object {
    public const val TABLE_NAME: String = "snapshot_info"
  }
}
