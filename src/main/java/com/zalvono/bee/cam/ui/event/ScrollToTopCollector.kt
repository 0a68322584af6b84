/*
 * Acts as a flow collector for event UI actions and animates the given scroll state back to offset
 * zero whenever a ScrollToTop action arrives.
 */
package com.zalvono.bee.cam.ui.event

import androidx.compose.foundation.ScrollState
import com.zalvono.bee.cam.ui.event.model.EventUiAction
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToTopCollector(private val scrollState: ScrollState) : FlowCollector<EventUiAction> {
    override suspend fun emit(value: EventUiAction) {
        // Other actions are ignored. emit suspends until the scroll animation finishes.
        if (value is EventUiAction.ScrollToTop) {
            scrollState.animateScrollTo(0)
        }
    }
}
