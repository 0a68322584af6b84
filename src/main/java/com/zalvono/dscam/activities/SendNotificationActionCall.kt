/*
 * Defers sending one fixed notification action; each invoke forwards it to the activity's main
 * view model.
 */
package com.zalvono.dscam.activities

import com.zalvono.bee.cam.ui.bulletin.model.NotificationAction

class SendNotificationActionCall(
    private val activity: MainActivity,
    private val action: NotificationAction
) : () -> Unit {
    override fun invoke() {
        activity.mainViewModel.sendNotificationAction(action)
    }
}
