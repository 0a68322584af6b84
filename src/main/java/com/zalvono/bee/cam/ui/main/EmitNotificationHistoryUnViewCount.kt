/*
 * Forwards every unviewed notification-history count from the push data manager into the given
 * collector.
 */
package com.zalvono.bee.cam.ui.main

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun MainViewModel.emitNotificationHistoryUnViewCount(
    collector: FlowCollector<Int>,
    params: Pair<String, String>,
) {
    // The pair is read as (sid, did) in that order; emitAll suspends until the source flow ends.
    val (sid, did) = params
    pushDataManager.getNotificationHistoryUnViewCount(sid, did).let {
        collector.emitAll(it)
    }
}
