/*
 * Suspends collecting moreViewModel.hasNotifyFlow, sending each Boolean to
 * BottomNavNotifyCollector.
 */
package com.zalvono.dscam.activities

class BottomNavNotifyCollection(private val activity: MainActivity) {
    suspend fun collect() {
        activity.moreViewModel.hasNotifyFlow.collect(BottomNavNotifyCollector(activity))
    }
}
