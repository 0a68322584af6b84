/*
 * Hands each Boolean from the notify flow straight to activity.updateMoreNotify.
 */
package com.zalvono.dscam.activities

import kotlinx.coroutines.flow.FlowCollector

class BottomNavNotifyCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.updateMoreNotify(value)
    }
}
