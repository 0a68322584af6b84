/*
 * Declares Room access to invite_user_table, keyed by station_id and invite_id. It offers batch
 * upserts, Flow-based reads per station or per invite, and deletes per invite, per station or for
 * the whole table.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalvono.sylibx.beestation.settings.datasource.local.entity.InviteUserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface InviteUserDao {

    /**
     * REPLACE makes an incoming row that conflicts on a unique key overwrite the stored one. The
     * result holds one row id per input entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(inviteUsers: List<InviteUserEntity>): List<Long>

    @Query("SELECT * FROM invite_user_table WHERE station_id = :stationId")
    fun query(stationId: String): Flow<List<InviteUserEntity>>

    @Query("SELECT * FROM invite_user_table WHERE station_id = :stationId AND invite_id = :inviteId")
    fun query(stationId: String, inviteId: String): Flow<InviteUserEntity?>

    @Query("DELETE FROM invite_user_table WHERE station_id = :stationId AND invite_id = :inviteId")
    suspend fun delete(stationId: String, inviteId: String)

    @Query("DELETE FROM invite_user_table WHERE station_id = :stationId")
    suspend fun delete(stationId: String)

    @Query("DELETE FROM invite_user_table")
    suspend fun deleteAll()
}
