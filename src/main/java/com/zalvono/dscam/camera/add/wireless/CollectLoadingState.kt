/*
 * Mirrors the view model's loading state into the activity's flag.
 */
package com.zalvono.dscam.camera.add.wireless

internal suspend fun SynoWifiCamAddActivity.collectLoadingState() {
    viewModel.isLoadingState.collect {
        isLoading = it
    }
}
