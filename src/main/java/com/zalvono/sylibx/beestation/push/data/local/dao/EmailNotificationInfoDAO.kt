/*
 * Declares the same operations for email_notification_info_table, keyed by station_id: a replacing
 * vararg insert, single and full lookups as flows that emit again on change, and deletion by ID or
 * of all rows.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalvono.sylibx.beestation.push.data.local.entity.EmailNotificationInfoEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailNotificationInfoDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: EmailNotificationInfoEntity)

    /**
     * Emits null when no row has this station ID.
     */
    @Query("SELECT * FROM email_notification_info_table WHERE station_id = :stationID")
    fun get(stationID: String): Flow<EmailNotificationInfoEntity?>

    @Query("SELECT * FROM email_notification_info_table")
    fun getAll(): Flow<List<EmailNotificationInfoEntity>>

    @Query("DELETE FROM email_notification_info_table WHERE station_id = :stationID")
    suspend fun delete(stationID: String)

    @Query("DELETE FROM email_notification_info_table")
    suspend fun deleteAll()
}
