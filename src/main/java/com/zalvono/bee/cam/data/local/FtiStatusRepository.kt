/*
 * Stores FtiStatus records in the local database through a DAO and converts between the UI model
 * and the stored entity, field by field. Writes are suspend calls. Reads return Flows that convert
 * each emitted entity or list as it arrives. A missing row passes through as null.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.local.dao.FtiStatusDAO
import com.zalvono.bee.cam.data.local.model.FtiStatusEntity
import com.zalvono.bee.cam.ui.fti.model.FtiStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FtiStatusRepository constructor(private val databaseManager: BCDatabaseManager) {

    /**
     * Fetched from the database manager on first use, so constructing the repository does not
     * touch the database.
     */
    private val ftiStatusDao: FtiStatusDAO by lazy { databaseManager.ftiStatusDao() }

    suspend fun clearAllStatus() {
        ftiStatusDao.deleteAll()
    }

    suspend fun insert(ftiStatus: FtiStatus) {
        ftiStatusDao.insert(ftiStatus.toEntity())
    }

    suspend fun delete(uuid: String) {
        ftiStatusDao.deleteByUuid(uuid)
    }

    fun getFtiStatuses(): Flow<List<FtiStatus>> {
        return ftiStatusDao.getAll().map { list ->
            list.map { entity -> entity.toFtiStatus() }
        }
    }

    fun getFtiStatusByCameraId(cameraId: Int): Flow<FtiStatus?> {
        // The safe call turns a null entity into a null status instead of failing.
        return ftiStatusDao.getByCameraId(cameraId).map { entity ->
            entity?.toFtiStatus()
        }
    }

    fun getFtiStatusByUuid(uuid: String): Flow<FtiStatus?> {
        return ftiStatusDao.getByUuid(uuid).map { entity ->
            entity?.toFtiStatus()
        }
    }

    /**
     * Both converters copy the same four fields, so a field added to one must be added to the
     * other.
     */
    private fun FtiStatusEntity.toFtiStatus(): FtiStatus {
        return FtiStatus(
            uuid = this.uuid,
            cameraId = this.cameraId,
            hasShownFinalResult = this.hasShownFinalResult,
            hasShownFailureInFwUpdatePage = this.hasShownFailureInFwUpdatePage,
        )
    }

    private fun FtiStatus.toEntity(): FtiStatusEntity {
        return FtiStatusEntity(
            uuid = this.uuid,
            cameraId = this.cameraId,
            hasShownFinalResult = this.hasShownFinalResult,
            hasShownFailureInFwUpdatePage = this.hasShownFailureInFwUpdatePage,
        )
    }
}
