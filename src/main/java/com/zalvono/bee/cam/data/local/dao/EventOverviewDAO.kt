/*
 * Room query contract for cached event-overview JSON. Each cached body is identified by user,
 * station and the API name, method and version that produced it, a write replaces a colliding row,
 * and one call clears the table.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalvono.bee.cam.data.local.model.EventOverviewEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EventOverviewDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(eventOverviewEntity: EventOverviewEntity)

    @Query(
        """
        SELECT json
        FROM $TABLE_NAME
        WHERE user_id = :userId
        AND station_id = :stationId
        AND api_name = :apiName
        AND api_method = :apiMethod
        AND api_version = :apiVersion
        """,
    )
    /**
     * Emits null when no row matches all five values.
     */
    fun getJsonFlow(userId: String, stationId: String, apiName: String, apiMethod: String, apiVersion: Int): Flow<String?>

    @Query("DELETE FROM $TABLE_NAME")
    fun deleteAll()

    companion object {
        const val TABLE_NAME = "event_overview"
    }
}
