/*
 * Caches event overview responses in the local database as Gson JSON, keyed by user, station, API
 * name, method and version. Reads wrap the DAO's JSON flow in EventOverviewModelFlow. Writes
 * serialize and insert with no freshness check.
 */
package com.zalvono.bee.cam.data.local

import com.google.gson.Gson
import com.zalvono.bee.cam.data.local.dao.EventOverviewDAO
import com.zalvono.bee.cam.data.local.model.EventOverviewEntity
import com.zalvono.bee.cam.data.remote.model.EventOverviewModel
import kotlinx.coroutines.flow.Flow

class EventOverviewRepository(private val databaseManager: BCDatabaseManager) {

    private val eventOverviewDao: EventOverviewDAO by lazy {
        databaseManager.eventOverviewDAO()
    }

    fun observeEventOverviewModel(userId: String,
                                  stationId: String,
                                  apiName: String,
                                  apiMethod: String,
                                  apiVersion: Int): Flow<EventOverviewModel?> {
        return EventOverviewModelFlow(eventOverviewDao.getJsonFlow(userId, stationId, apiName, apiMethod, apiVersion))
    }

    suspend fun updateEventOverviewModel(eventOverviewModel: EventOverviewModel?,
                                         userId: String,
                                         stationId: String,
                                         apiName: String,
                                         apiMethod: String,
                                         apiVersion: Int,) {
        // Gson serializes a null model as the text null, so the stored row later parses back to a
        // null model.
        val json = Gson().toJson(eventOverviewModel)
        val entity = EventOverviewEntity(userId, stationId, apiName, apiMethod, apiVersion, json)
        eventOverviewDao.insert(entity)
    }

    fun clear() {
        eventOverviewDao.deleteAll()
    }

}
