/*
 * Declares the Room access contract for user_status_table: a replacing insert, a lookup by user
 * and a full listing as Flows, and deletes by user or of every row.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalvono.sylibx.beestation.push.data.local.entity.UserStatusEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface UserStatusDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: UserStatusEntity)

    /**
     * Emits null while no row has this user_id.
     */
    @Query("SELECT * FROM user_status_table WHERE user_id = :userID")
    fun get(userID: String): Flow<UserStatusEntity?>

    @Query("SELECT * FROM user_status_table")
    fun getAll(): Flow<List<UserStatusEntity>>

    @Query("DELETE FROM user_status_table WHERE user_id = :userID")
    suspend fun delete(userID: String)

    @Query("DELETE FROM user_status_table")
    suspend fun deleteAll()
}
