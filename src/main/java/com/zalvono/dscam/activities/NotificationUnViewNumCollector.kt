/*
 * Forwards each Int from the flow unchanged to activity.updateNotificationUnViewNum.
 */
package com.zalvono.dscam.activities

import kotlinx.coroutines.flow.FlowCollector

class NotificationUnViewNumCollector(private val activity: MainActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        activity.updateNotificationUnViewNum(value)
    }
}
