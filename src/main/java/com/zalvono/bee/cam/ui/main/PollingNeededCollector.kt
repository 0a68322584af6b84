package com.zalvono.bee.cam.ui.main

import com.zalvono.bee.cam.domain.polling.model.PollingStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector implementation that determines if there are any ongoing polling tasks.
 * This collector checks a collection of [PollingStatus] objects for any status that
 * needs polling and has not polled successfully.
 * It forwards a boolean result to a downstream FlowCollector, indicating the presence
 * of ongoing polling tasks.
 *
 * @param downstream The FlowCollector that receives the boolean result indicating
 *                  whether there are ongoing polling tasks.
 */
class PollingNeededCollector<T>(private val downstream: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The value must be an Iterable of PollingStatus or the cast throws. An empty list gives
        // false. A status counts only if it still needs polling and has not yet polled
        // successfully.
        val isPollingNeeded = (value as Iterable<PollingStatus>).any {
            it.isPollingNeeded && !it.isPollingSuccessful
        }
        downstream.emit(isPollingNeeded)
    }
}
