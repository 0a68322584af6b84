/*
 * Room access to encoded shared keys stored per user and station. Each query has a WithLog default
 * method that writes an SLog debug line in the Encryption category and then calls the plain query,
 * so a caller chooses whether the access is logged. The lookup returns every matching row as a
 * list, so an empty list means no key is stored. Update and delete act on every row of the user
 * and station.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.zalvono.bee.cam.data.local.model.EncryptionSharedKey
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslibx.log.SLog

@Dao
interface EncryptionSharedKeyDao {
    /**
     * Unlike the other queries this insert is not suspending, so it blocks the calling thread and
     * must run off the main thread unless the database allows main-thread queries.
     */
    @Insert
    fun insertWithoutLog(profile: EncryptionSharedKey)

    @Query("SELECT shared_key FROM ${EncryptionSharedKey.TABLE} WHERE user_id=:userId AND bee_station_id=:stationId")
    suspend fun getEncodedSharedKeyWithoutLog(userId: String, stationId: String): List<String>

    @Query("UPDATE ${EncryptionSharedKey.TABLE} SET shared_key=:sharedKey WHERE user_id=:userId AND bee_station_id=:stationId")
    suspend fun updateEncodedSharedKeyWithoutLog(sharedKey: String, userId: String, stationId: String)

    @Query("DELETE FROM ${EncryptionSharedKey.TABLE} WHERE user_id=:userId AND bee_station_id=:stationId")
    suspend fun deleteEncodedSharedKeyWithoutLog(userId: String, stationId: String)

    /**
     * Removes the keys of every user and station at once and has no logged variant.
     */
    @Query("DELETE FROM ${EncryptionSharedKey.TABLE}")
    suspend fun deleteEncodedSharedKeys()

    fun insertWithLog(profile: EncryptionSharedKey) {
        SLog.d(LogCategory.Encryption, "Insert shared key of user ${profile.userId}, station ${profile.stationId}")
        insertWithoutLog(profile)
    }

    suspend fun getEncodedSharedKeyWithLog(userId: String, stationId: String): List<String> =
        getEncodedSharedKeyWithoutLog(userId, stationId).also {
            // Only the number of rows is logged, never the key values.
            SLog.d(LogCategory.Encryption, "Get ${it.size} shared key(s) of user $userId, station $stationId")
        }

    suspend fun updateEncodedSharedKeyWithLog(sharedKey: String, userId: String, stationId: String) {
        SLog.d(LogCategory.Encryption, "Update shared key of user $userId, station $stationId")
        updateEncodedSharedKeyWithoutLog(sharedKey, userId, stationId)
    }

    suspend fun deleteEncodedSharedKeyWithLog(userId: String, stationId: String) {
        SLog.d(LogCategory.Encryption, "Delete shared key of user $userId, station $stationId")
        deleteEncodedSharedKeyWithoutLog(userId, stationId)
    }
}
