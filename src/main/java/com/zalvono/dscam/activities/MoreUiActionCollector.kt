/*
 * Delivers each MoreUiAction to activity.handleUiAction, the same entry point
 * MainUiActionCollector uses for MainUiAction values.
 */
package com.zalvono.dscam.activities

import com.zalvono.bee.cam.ui.more.MoreUiAction

import kotlinx.coroutines.flow.FlowCollector

class MoreUiActionCollector(private val activity: MainActivity) : FlowCollector<MoreUiAction> {
    override suspend fun emit(value: MoreUiAction) {
        activity.handleUiAction(value)
    }
}
