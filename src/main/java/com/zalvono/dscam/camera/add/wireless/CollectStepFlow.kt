/*
 * Each new step retitles the activity and loads a null child fragment; the search list step also
 * clears active BLE connections.
 */
package com.zalvono.dscam.camera.add.wireless

internal suspend fun SynoWifiCamAddActivity.collectStepFlow() {
    viewModel.stepFlow.collect { step ->
        setTitle(step.titleResId)
        loadChildFragment(null)
        when (step) {
            WifiCamConfigStep.SEARCH_LIST -> wifiConfigViewModel.clearAllActiveBleConnection()
            else -> {}
        }

    }
}
