/*
 * Suspends collecting mainViewModel.uiAction, sending each action to MainUiActionCollector.
 */
package com.zalvono.dscam.activities

class MainUiActionCollection(private val activity: MainActivity) {
    suspend fun collect() {
        activity.mainViewModel.uiAction.collect(MainUiActionCollector(activity))
    }
}
