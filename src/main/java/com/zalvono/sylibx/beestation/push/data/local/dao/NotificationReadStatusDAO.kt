/*
 * Declares the queries on notification_read_status_table, keyed by user_id, for storing and
 * observing each user's read status.
 */
package com.zalvono.sylibx.beestation.push.`data`.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.sylibx.beestation.push.`data`.local.entity.NotificationReadStatusEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationReadStatusDAO {
    /**
     * REPLACE overwrites a row whose key already exists instead of failing.
     */
    @Insert(entity = NotificationReadStatusEntity::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: NotificationReadStatusEntity)

    /**
     * Emits null when no row matches, and emits again whenever the table changes.
     */
    @Query(value = "SELECT * FROM notification_read_status_table WHERE user_id = :userID")
    fun get(userID: String): Flow<NotificationReadStatusEntity?>

    @Query(value = "SELECT * FROM notification_read_status_table")
    fun getAll(): Flow<List<NotificationReadStatusEntity>?>

    /**
     * Removing a user_id that is absent changes nothing.
     */
    @Query(value = "DELETE FROM notification_read_status_table WHERE user_id = :userID")
    suspend fun delete(userID: String)

    @Query(value = "DELETE FROM notification_read_status_table")
    suspend fun deleteAll()
}
