/*
 * Forwards each uiAction from camRecViewModel to a UiActionCollector, suspending until collection
 * ends.
 */
package com.zalvono.bee.cam.ui.settings

class UiActionObserver(private val fragment: CamSettingsFragment) {
    suspend fun observe() {
        fragment.camRecViewModel.uiAction.collect(UiActionCollector(fragment))
    }
}
