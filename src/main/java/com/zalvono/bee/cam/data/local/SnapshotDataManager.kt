/*
 * Keeps camera snapshot records in the local database and converts between server snapshot value
 * objects and database entities in both directions. Writes go through toEntityList and toEntity,
 * which stamp each row with the current local station's identifier. Reads go through toVoList and
 * toVo and come back in the reverse of the DAO's order. The single instance lives in the companion
 * object, and init must run before getInstance.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.local.dao.SnapshotInfoDAO
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.data.local.model.SnapshotInfoEntity
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo
import com.zalvono.sylibx.beestation.auth.BSAuthManager

class SnapshotDataManager {

    /**
     * Resolved on first use, so BCDatabaseManager must be ready by the first DAO call made here.
     */
    private val snapshotInfoDao: SnapshotInfoDAO by lazy {
        BCDatabaseManager.getInstance().snapshotInfoDao()
    }

    suspend fun deleteSnapshots(snapshotIds: List<Int>) {
        // Issues one DAO delete per id in list order, and an empty list makes no call.
        snapshotIds.forEach { id -> snapshotInfoDao.deleteSnapshotById(id) }
    }

    fun clearAllSnapshots() {
        snapshotInfoDao.deleteAll()
    }

    suspend fun insertAll(snapshotList: List<SrvSnapshotListVo.SnapshotVo>) {
        snapshotInfoDao.insertAll(toEntityList(snapshotList))
    }

    /**
     * Runs deleteAll before insertAll so the table holds only the given list; if the insert
     * throws, the old rows are already gone.
     */
    suspend fun deleteAndInsertAll(snapshotList: List<SrvSnapshotListVo.SnapshotVo>) {
        snapshotInfoDao.deleteAll()
        snapshotInfoDao.insertAll(toEntityList(snapshotList))
    }

    suspend fun getSnapshotList(): List<SrvSnapshotListVo.SnapshotVo> {
        val srvSnapshotListVo = SrvSnapshotListVo()
        val snapshotInfoEntityList = snapshotInfoDao.getAllSnapshots()
        // Reverses the DAO's order, so rows A, B, C come back as C, B, A; the SrvSnapshotListVo
        // exists only to build the inner SnapshotVo objects.
        return toVoList(snapshotInfoEntityList, srvSnapshotListVo).reversed()
    }

    private fun toVo(
        entity: SnapshotInfoEntity,
        srvSnapshotListVo: SrvSnapshotListVo,
    ): SrvSnapshotListVo.SnapshotVo =
        srvSnapshotListVo.SnapshotVo().apply {
            id = entity.id
            camId = entity.camId
            // A null camera name or file name read from the database becomes an empty string on
            // the value object.
            camName = entity.camName ?: ""
            fileName = entity.fileName ?: ""
            createdTm = entity.createdTm
            setLocked(entity.locked)
            width = entity.width
            height = entity.height
            imageData = entity.imageData
        }

    /**
     * When BSAuthManager has no local info, beeStationId is stored as an empty string.
     */
    private fun toEntity(snapshot: SrvSnapshotListVo.SnapshotVo): SnapshotInfoEntity =
        SnapshotInfoEntity(
            id = snapshot.id,
            beeStationId = BSAuthManager.getLocalInfo()?.second?.identifier ?: "",
            camId = snapshot.camId,
            camName = snapshot.camName,
            fileName = snapshot.fileName,
            createdTm = snapshot.createdTm,
            locked = snapshot.isLocked,
            width = snapshot.width,
            height = snapshot.height,
            imageData = snapshot.imageData,
        )

    private fun toEntityList(snapshotList: List<SrvSnapshotListVo.SnapshotVo>) =
        snapshotList.map { toEntity(it) }

    private fun toVoList(
        entityList: List<SnapshotInfoEntity>,
        srvSnapshotListVo: SrvSnapshotListVo,
    ) = entityList.map { toVo(it, srvSnapshotListVo) }

    companion object {
        /**
         * Volatile together with the second null check inside synchronized lets at most one
         * instance be created when threads race in init.
         */
        @Volatile private var instance: SnapshotDataManager? = null

        fun init() {
            if (instance != null) return
            synchronized(this) {
                if (instance == null) instance = SnapshotDataManager()
            }
        }

        fun getInstance(): SnapshotDataManager =
            instance
                ?: throw IllegalStateException(
                    "SnapshotDataManager is not initialized. Call init(context) first."
                )
    }
}
