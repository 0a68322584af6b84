/*
 * Pushes a received notification into the manager's received-notification flow for its collectors.
 */
package com.zalvono.bee.cam.domain

import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification

internal suspend fun BCPushManager.dispatchNotification(notification: Notification) {
    _receivedNotification.emit(notification)
}
