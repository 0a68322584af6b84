/*
 * Room access to the notification history table, mostly scoped by user and station. Several writes
 * come in pairs, where the WithLog default method logs a debug line in the Notification category
 * and then runs the query. The unviewed count and one of the lists are Flows, which Room re-emits
 * when the table changes. Rotation keeps each user and station's history bounded.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.NotificationHistory
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslibx.log.SLog

import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationHistoryDAO {
    @Insert
    suspend fun insertWithoutLog(history: NotificationHistory): Long

    /**
     * Counts the rows whose is_viewed equals the given flag; getUnViewedCount passes false.
     */
    @Query("SELECT COUNT(*) FROM noti_table WHERE user_id=:userId AND bee_station_id=:stationId AND is_viewed=:isViewed")
    fun getViewedStateCount(userId: String, stationId: String, isViewed: Boolean): Flow<Int>

    /**
     * Blocking, highest ids first; getAllFlow runs the same query but re-emits on table changes.
     */
    @Query("SELECT * FROM noti_table WHERE user_id=:userId AND bee_station_id=:stationId ORDER BY id DESC")
    fun getAll(userId: String, stationId: String): List<NotificationHistory>

    /**
     * Null when no row has this event id; if several rows match, Room returns the first.
     */
    @Query("SELECT * FROM noti_table WHERE event_id=:eventId")
    suspend fun get(eventId: Int): NotificationHistory?

    @Query("SELECT * FROM noti_table WHERE user_id=:userId AND bee_station_id=:stationId ORDER BY id DESC")
    fun getAllFlow(userId: String, stationId: String): Flow<List<NotificationHistory>>

    /**
     * Keeps the 100 highest ids of this user and station and deletes the rest: with 130 rows, the
     * 30 lowest ids go, and with 100 or fewer nothing is deleted. Other users and stations are
     * untouched.
     */
    @Query("DELETE FROM noti_table WHERE user_id = :userId AND bee_station_id = :stationId AND id NOT IN (SELECT id FROM noti_table WHERE user_id = :userId AND bee_station_id = :stationId ORDER BY id DESC LIMIT 100)")
    suspend fun rotateWithoutLog(userId: String, stationId: String)

    @Query("UPDATE noti_table SET is_read=:isRead WHERE id=:id")
    suspend fun setIsReadByIdWithoutLog(id: Int, isRead: Boolean)

    /**
     * Sets the flag on every row of the user and station, whatever its current value.
     */
    @Query("UPDATE noti_table SET is_viewed=:isViewed WHERE user_id=:userId AND bee_station_id=:stationId ")
    suspend fun setIsViewed(userId: String, stationId: String, isViewed: Boolean)

    /**
     * Blocking; an empty array matches no row and deletes nothing.
     */
    @Query("DELETE FROM noti_table WHERE id IN (:notificationIds)")
    fun deleteByIdsWithoutLog(notificationIds: IntArray)

    @Query("DELETE FROM noti_table")
    suspend fun deleteAll()

    suspend fun insertWithLog(history: NotificationHistory): Long =
        insertWithoutLog(history).also {
            // it is the row id returned by the insert, logged with the event id.
            SLog.d(LogCategory.Notification, "Insert notification history $it of event ${history.eventId}")
        }

    fun getUnViewedCount(userId: String, stationId: String): Flow<Int> = getViewedStateCount(userId, stationId, false)

    suspend fun setAllViewed(userId: String, stationId: String) = setIsViewed(userId, stationId, true)

    suspend fun setIsReadByIdWithLog(id: Int, isRead: Boolean) {
        SLog.d(LogCategory.Notification, "Set notification history $id read: $isRead")
        setIsReadByIdWithoutLog(id, isRead)
    }

    suspend fun rotateWithLog(userId: String, stationId: String) {
        SLog.d(LogCategory.Notification, "Rotate notification history of user $userId, station $stationId")
        rotateWithoutLog(userId, stationId)
    }
}
