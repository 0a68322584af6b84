/*
 * Suspends while collecting uiState through a MainUiStateCollector bound to the activity.
 */
package com.zalvono.dscam.activities

internal class MainActivityUiStateObserver(
    private val activity: MainActivity
) {
    suspend fun observe() {
        activity.mainViewModel.uiState.collect(
            MainUiStateCollector(activity)
        )
    }
}
