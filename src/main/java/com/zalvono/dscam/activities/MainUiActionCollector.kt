/*
 * Delivers each MainUiAction to activity.handleUiAction, which also receives MoreUiAction values
 * from MoreUiActionCollector.
 */
package com.zalvono.dscam.activities

import com.zalvono.bee.cam.ui.main.MainUiAction

import kotlinx.coroutines.flow.FlowCollector

class MainUiActionCollector(private val activity: MainActivity) : FlowCollector<MainUiAction> {
    override suspend fun emit(value: MainUiAction) {
        activity.handleUiAction(value)
    }
}
