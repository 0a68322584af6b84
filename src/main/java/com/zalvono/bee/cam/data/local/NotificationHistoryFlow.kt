/*
 * Wraps the DAO history flow so that collecting it sends each upstream list through a new
 * NotificationHistoryCollector, which filters the list and passes it to the caller.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.local.model.NotificationHistory
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.dscam.models.NotificationModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationHistoryFlow(
    private val upstream: Flow<List<NotificationHistory>>,
    private val category: BulletinCategory,
    private val manager: BCPushDataManager
) : Flow<List<NotificationModel>> {

    /**
     * Nothing runs until collect is called, and each call collects upstream anew.
     */
    override suspend fun collect(collector: FlowCollector<List<NotificationModel>>) {
        upstream.collect(NotificationHistoryCollector(
            collector, 
            category, manager))
    }
}
