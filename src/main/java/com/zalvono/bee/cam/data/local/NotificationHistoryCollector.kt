/*
 * Turns each list the history DAO emits into exactly one filtered NotificationModel list for a
 * downstream collector. NotificationHistoryFlow creates one for each collection.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.local.model.NotificationHistory
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.dscam.models.NotificationFilterModel
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.sns.EventCategory
import kotlinx.coroutines.flow.FlowCollector

// Converts history rows to models, applies the surveillance/category/filter rules and drops duplicate items
internal class NotificationHistoryCollector(
    private val collector: FlowCollector<List<NotificationModel>>,
    private val category: BulletinCategory,
    private val manager: BCPushDataManager
) : FlowCollector<List<NotificationHistory>> {

    /**
     * Filter settings are read again on every emission, so a settings change takes effect at the
     * next database update. distinctBy keeps the first model per itemId, so rows a(1), b(2), c(1)
     * yield a and b. An empty list is still emitted.
     */
    override suspend fun emit(value: List<NotificationHistory>) {
        val models: List<NotificationModel> = value
            .map { NotificationModel(it) }
            .filter { model: NotificationModel ->
                model.eventCategory == EventCategory.getSurvCategory().categoryName &&
                        category.contains(model.notificationTypeId) &&
                        manager.checkModelUnread(model, NotificationFilterModel.getInstance().filterUnread) &&
                        manager.checkModelKeyword(model, NotificationFilterModel.getInstance().keyWord)
            }
            .distinctBy { it.itemId }

        collector.emit(models)
    }
}
