/*
 * Room query contract for fti_status rows, addressed either by uuid or by camera id. Every read is
 * exposed as a stream that emits again when the table changes.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalvono.bee.cam.data.local.model.FtiStatusEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FtiStatusDAO {

    /**
     * Returns the row id Room reports for the inserted row, and a key collision replaces the old
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: FtiStatusEntity): Long

    @Query("DELETE FROM $TABLE_NAME WHERE uuid = :uuid")
    suspend fun deleteByUuid(uuid: String)

    @Query("DELETE FROM $TABLE_NAME")
    suspend fun deleteAll()

    @Query("SELECT * FROM $TABLE_NAME WHERE uuid = :uuid")
    fun getByUuid(uuid: String): Flow<FtiStatusEntity?>

    /**
     * If several rows share a camera id, only the first is emitted, and no match gives null.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE camera_id = :cameraId")
    fun getByCameraId(cameraId: Int): Flow<FtiStatusEntity?>

    @Query("SELECT * FROM $TABLE_NAME")
    fun getAll(): Flow<List<FtiStatusEntity>>

    companion object {
        const val TABLE_NAME = "fti_status"
    }
}
