/*
 * Keeps one shared access point for locally stored records: station load status, user privileges
 * and user storage. The companion object creates the single instance in init() and returns it from
 * getInstance(). The DAOs are taken lazily from BCDatabaseManager. Each setter builds a key from
 * the station and user ids and writes the record through its DAO. Each getter derives its key from
 * the same ids and returns the DAO's Flow of the matching record.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.local.dao.SystemLoadAvgStatusDAO
import com.zalvono.bee.cam.data.local.dao.UserPrivilegeDAO
import com.zalvono.bee.cam.data.local.dao.UserStorageDAO
import com.zalvono.bee.cam.data.local.model.SystemLoadAvgStatus
import com.zalvono.bee.cam.data.local.model.UserPrivilege
import com.zalvono.bee.cam.data.local.model.UserStorage
import kotlinx.coroutines.flow.Flow

class BCSystemDataManager private constructor() {

    companion object {
        /**
         * Volatile, so threads that do the unlocked first check see the instance written inside
         * the synchronized block.
         */
        @Volatile private var instance: BCSystemDataManager? = null
        fun init() {
            if (instance == null) {
                synchronized(this) {
                    // The second check stops two threads that both passed the first check from
                    // each creating an instance, so calling init() again does nothing.
                    if (instance == null) {
                        instance = BCSystemDataManager()
                    }
                }
            }
        }
        @Throws(IllegalStateException::class)
        fun getInstance(): BCSystemDataManager {
            // Throws until init() has run, because this method never creates the instance itself.
            if (instance == null) {
                throw IllegalStateException("BCSystemDataManager is not initialized. Call init(context) first.")
            }
            return instance!!
        }
    }

    /**
     * Resolved on first access, so BCDatabaseManager has to be ready only by the first DAO call,
     * not when init() runs.
     */
    private val systemLoadAvgStatusDao: SystemLoadAvgStatusDAO by lazy { BCDatabaseManager.getInstance().systemLoadAvgStatusDao() }
    private val userStorageDao: UserStorageDAO by lazy { BCDatabaseManager.getInstance().userStorageDao() }
    private val userPrivilegeDao: UserPrivilegeDAO by lazy { BCDatabaseManager.getInstance().userPrivilegeDao() }

    /**
     * The tables are cleared in this order, and if one delete throws, the tables after it are left
     * as they were.
     */
    fun clearAllData() {
        clearAllSystemLoadAvgStatuses()
        clearAllUserPrivileges()
        clearAllUserStorage()
    }

    /*
    Define functions for SystemLoadAvgStatus.
    */
    fun clearAllSystemLoadAvgStatuses() {
        systemLoadAvgStatusDao.deleteAll()
    }

    fun setSystemLoadAvgStatus(stationId: String, isBusy: Boolean, source: String, createTime: Long) {
        // The key depends only on stationId, so a station always maps to the same key, and
        // getSystemLoadAvgStatus recomputes that key to read the record back.
        val busyStatus = SystemLoadAvgStatus(
            key = SystemLoadAvgStatus.generateKey(stationId),
            stationId = stationId,
            isBusy = isBusy,
            source = source,
            createTime = createTime,
        )
        systemLoadAvgStatusDao.insert(busyStatus)
    }

    fun getSystemLoadAvgStatus(stationId: String): Flow<SystemLoadAvgStatus?> {
        return systemLoadAvgStatusDao.get(SystemLoadAvgStatus.generateKey(stationId))
    }

    /*
    Define functions for UserPrivilege.
    */

    fun clearAllUserPrivileges() {
        userPrivilegeDao.deleteAll()
    }

    fun setUserPrivilege(stationId: String, userId: String, userPrivilege: UserPrivilege) {
        // copy replaces key, userId and stationId with values built from the arguments, so
        // anything the caller put in those fields is ignored.
        val userPrivilege = userPrivilege.copy(
            key = UserPrivilege.generateKey(stationId, userId),
            userId = userId,
            stationId = stationId,
        )
        userPrivilegeDao.insert(userPrivilege)
    }

    fun getUserPrivilege(stationId: String, userId: String): Flow<UserPrivilege?> {
        return userPrivilegeDao.get(UserPrivilege.generateKey(stationId, userId))
    }

    /*
    Define functions for UserStorage.
    */

    fun clearAllUserStorage() {
        userStorageDao.deleteAll()
    }

    fun setUserStorage(stationId: String, userId: String, userStorage: UserStorage) {
        // As in setUserPrivilege, the arguments replace the key and id fields of the object passed
        // in.
        val userStorage = userStorage.copy(
            key = UserPrivilege.generateKey(stationId, userId),
            userId = userId,
            stationId = stationId,
        )
        userStorageDao.insert(userStorage)
    }

    fun getUserStorage(stationId: String, userId: String): Flow<UserStorage?> {
        return userStorageDao.get(UserStorage.generateKey(stationId, userId))
    }
}
