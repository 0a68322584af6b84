/*
 * Declares Room operations on my_ds_center_info_table, where rows are addressed by station_id
 * alone: replace-on-conflict inserts, Flow-based reads and suspending deletes.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.sylibx.beestation.push.data.local.entity.MyDSCenterInfoEntity

import kotlinx.coroutines.flow.Flow

@Dao
public interface MyDSCenterInfoDAO {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insert(vararg entity: MyDSCenterInfoEntity)

  /**
   * Emits null while no row has this stationID, and emits again after each change to the table.
   */
  @Query("SELECT * FROM my_ds_center_info_table WHERE station_id = :stationID")
  public fun get(stationID: String): Flow<MyDSCenterInfoEntity?>

  @Query("SELECT * FROM my_ds_center_info_table")
  public fun getAll(): Flow<List<MyDSCenterInfoEntity>>

  @Query("DELETE FROM my_ds_center_info_table WHERE station_id = :stationID")
  public suspend fun delete(stationID: String)

  @Query("DELETE FROM my_ds_center_info_table")
  public suspend fun deleteAll()
}
