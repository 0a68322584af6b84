package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.local.dao.QuickViewLastViewedDAO
import com.zalvono.bee.cam.data.local.model.QuickViewLastViewedEntity

// Keeps the time of the last viewed event per camera in the local database.
class QuickViewLastViewedRepository constructor(private val databaseManager: BCDatabaseManager) {

    private val quickViewEventDAO: QuickViewLastViewedDAO by lazy { databaseManager.quickViewEventDAO() }

    // Store the last viewed event time into the local database
    suspend fun insert(lastViewedEventTime: Long, id: Int, userId: String, stationId: String) {
        val entity = QuickViewLastViewedEntity(
            userId = userId,
            stationId = stationId,
            id = id,
            lastViewedEventTime = lastViewedEventTime
        )
        quickViewEventDAO.insert(entity)
    }

    suspend fun isNewEvent(newEventTime: Long, id: Int, userId: String, stationId: String): Boolean {
        // Looked up by camera, account and station together.
        val entity = quickViewEventDAO.getEventById(id, userId, stationId)

        // With no stored row the bound is Long.MIN_VALUE, so any time above it counts as new; a
        // time equal to the stored one does not.
        return newEventTime > (entity?.lastViewedEventTime ?: Long.MIN_VALUE)
    }

    suspend fun clear() {
        quickViewEventDAO.clear()
    }
}
