/*
 * Room query contract for cached camera-list JSON, keyed by user and station. A write replaces any
 * row it collides with, the JSON is observed as a stream, the stored timestamp is read once, and
 * one call clears every row.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalvono.bee.cam.data.local.model.CameraListEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CameraListDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(result: CameraListEntity)

    @Query(
        """
        SELECT json
        FROM $TABLE_NAME
        WHERE user_id = :userId
        AND station_id = :stationId
        """,
    )
    fun getJsonFlow(userId: String, stationId: String): Flow<String?>

    @Query(
        """
        SELECT timestamp
        FROM $TABLE_NAME
        WHERE user_id = :userId
        AND station_id = :stationId
        """,
    )
    /**
     * This read neither suspends nor returns a stream, so it blocks the caller until the query
     * finishes. It returns null when no row matches.
     */
    fun getTimestamp(userId: String, stationId: String): Long?

    @Query("DELETE FROM $TABLE_NAME")
    fun deleteAll()

    companion object {
        const val TABLE_NAME = "camera_list"
    }
}
