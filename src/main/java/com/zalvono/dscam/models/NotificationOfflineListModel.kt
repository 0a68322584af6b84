/*
 * Lists notification models built from locally stored notification history. The list constructor
 * appends already built models after an empty base construction.
 */
package com.zalvono.dscam.models

import com.zalvono.bee.cam.data.local.model.NotificationHistory

class NotificationOfflineListModel : AbsNotificationListModel<NotificationHistory> {

    private class NotificationListFactory: SwipeListModel.SwipeListFactory<NotificationModel, NotificationHistory> {
        override fun construct(data: NotificationHistory) = NotificationModel(data)
    }

    constructor() : super()
    constructor(data: List<NotificationModel>) : super() {
        addAll(data)
    }
}
