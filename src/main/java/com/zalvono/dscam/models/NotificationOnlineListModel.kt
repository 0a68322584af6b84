/*
 * Lists notifications from SNS responses. Each is wrapped in a NotificationModel by the private
 * factory handed to the base constructor. headerCount starts at zero.
 */
package com.zalvono.dscam.models

import com.zalvono.dscam.sns.SNSResponse

class NotificationOnlineListModel : AbsNotificationListModel<SNSResponse.Notification> {

    private class NotificationListFactory: SwipeListModel.SwipeListFactory<NotificationModel, SNSResponse.Notification> {
        override fun construct(data: SNSResponse.Notification) = NotificationModel(data)
    }

    constructor() : super()
    constructor(data: Array<SNSResponse.Notification>) : super(data, NotificationListFactory())

    var headerCount = 0
}
