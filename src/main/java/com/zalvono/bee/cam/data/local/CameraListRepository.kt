/*
 * Caches a camera list per user and station as Gson JSON in the local database and exposes it as
 * flows. Both read flows wrap the same DAO JSON flow, one as a presence flag and one parsed into
 * SVSCamListVo. Writes first compare the list's timestamp with the stored one. init must run
 * before getInstance.
 */
package com.zalvono.bee.cam.data.local

import com.google.gson.Gson
import com.zalvono.bee.cam.data.local.dao.CameraListDAO
import com.zalvono.bee.cam.data.local.model.CameraListEntity
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import kotlinx.coroutines.flow.Flow

class CameraListRepository {
    private val cameraListDao: CameraListDAO by lazy {
        BCDatabaseManager.getInstance().cameraListDao()
    }

    fun hasCache(userId: String, stationId: String): Flow<Boolean> {
        return CameraListCacheFlow(cameraListDao.getJsonFlow(userId, stationId))
    }

    fun getCamListVoFlow(userId: String, stationId: String): Flow<SVSCamListVo?> {
        return CameraListVoFlow(cameraListDao.getJsonFlow(userId, stationId))
    }

    suspend fun updateCamListVo(camListVo: SVSCamListVo, userId: String, stationId: String) {
        val json = Gson().toJson(camListVo)
        // A missing or non-numeric timestamp becomes 0, so such a list is dropped whenever any
        // cached row already exists.
        val timestamp = camListVo.data.timestamp.toLongOrNull() ?: 0L
        val ts = cameraListDao.getTimestamp(userId, stationId)
        // Equal timestamps are skipped too: with 1700 cached, an incoming 1700 returns without
        // writing.
        if (ts != null && timestamp <= ts) {
            return
        }
        // Store the camera list only when it is newer than the cached one
        val cameraList = CameraListEntity(userId, stationId, json, timestamp)
        cameraListDao.insert(cameraList)
    }

    fun clear() {
        cameraListDao.deleteAll()
    }

    companion object {
        @Volatile
        private var instance: CameraListRepository? = null

        /**
         * Double-checked locking creates the instance once, and repeated calls do nothing.
         */
        fun init() {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = CameraListRepository()
                    }
                }
            }
        }

        fun getInstance(): CameraListRepository {
            return instance ?: throw IllegalStateException("CameraListDataManager is not initialized. Call init(context) first.")
        }
    }
}
