/*
 * Declares the Room operations for host token rows, which are addressed by the pair of station ID
 * and event category; reads return Flows and writes suspend.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.sylibx.beestation.push.data.local.entity.HostTokenEntity

import kotlinx.coroutines.flow.Flow

@Dao
public interface HostTokenDAO {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insert(vararg entity: HostTokenEntity)

  /**
   * Both parameters must match, so a station with several event categories yields only the row for
   * the category named.
   */
  @Query("SELECT * FROM host_token_table WHERE station_id = :stationID AND event_category = :eventCategory")
  public fun get(stationID: String, eventCategory: String): Flow<HostTokenEntity?>

  @Query("SELECT * FROM host_token_table")
  public fun getAll(): Flow<List<HostTokenEntity>>

  @Query("DELETE FROM host_token_table WHERE station_id = :stationID AND event_category = :eventCategory")
  public suspend fun delete(stationID: String, eventCategory: String)

  @Query("DELETE FROM host_token_table")
  public suspend fun deleteAll()
}
