/*
 * Suspends collecting moreViewModel.uiAction, sending each action to MoreUiActionCollector.
 */
package com.zalvono.dscam.activities

class MoreUiActionCollection(private val activity: MainActivity) {
    suspend fun collect() {
        activity.moreViewModel.uiAction.collect(MoreUiActionCollector(activity))
    }
}
