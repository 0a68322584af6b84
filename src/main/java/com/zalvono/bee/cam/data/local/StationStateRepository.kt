/*
 * Saves and reads, per user and station, whether a camera has been added, using a DAO taken lazily
 * from the given BCDatabaseManager. Rows are keyed by StationStateEntity.generateKey(stationId,
 * userId), and reads return a Flow that maps each stored entity to a StationState.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.local.dao.StationStateDAO
import com.zalvono.bee.cam.data.local.model.StationStateEntity
import com.zalvono.bee.cam.ui.main.model.StationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StationStateRepository(private val databaseManager: BCDatabaseManager) {
    private val stationStateDao: StationStateDAO by lazy { databaseManager.stationStateDAO() }

    suspend fun setStationState(
        userId: String,
        stationId: String,
        stationState: StationState,
    ) {
        stationStateDao.insert(
            StationStateEntity(
                key = StationStateEntity.generateKey(stationId, userId),
                userId = userId,
                stationId = stationId,
                hasCameraAdded = stationState.hasCameraAdded,
            )
        )
    }

    fun getStationState(userId: String, stationId: String): Flow<StationState?> =
        stationStateDao.get(userId, stationId).map { it?.toStationState() }

    suspend fun clear() {
        stationStateDao.deleteAll()
    }

    private fun StationStateEntity.toStationState() = StationState(hasCameraAdded = hasCameraAdded)
}
