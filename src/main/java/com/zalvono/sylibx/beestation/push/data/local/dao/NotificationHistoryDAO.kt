/*
 * Declares the queries on notification_history_table, keyed by user_id, that Room backs with
 * NotificationHistoryDAO_Impl.
 */
package com.zalvono.sylibx.beestation.push.`data`.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.sylibx.beestation.push.`data`.local.entity.NotificationHistoryEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationHistoryDAO {
    /**
     * REPLACE overwrites an existing row with the same key instead of failing.
     */
    @Insert(entity = NotificationHistoryEntity::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: NotificationHistoryEntity)

    /**
     * Emits null while no row has this user_id.
     */
    @Query(value = "SELECT * FROM notification_history_table WHERE user_id = :userID")
    fun get(userID: String): Flow<NotificationHistoryEntity?>

    /**
     * The implementation emits an empty list, never null, for an empty table.
     */
    @Query(value = "SELECT * FROM notification_history_table")
    fun getAll(): Flow<List<NotificationHistoryEntity>?>

    @Query(value = "DELETE FROM notification_history_table WHERE user_id = :userID")
    suspend fun delete(userID: String)

    @Query(value = "DELETE FROM notification_history_table")
    suspend fun deleteAll()
}
