/*
 * Asks the search view model to refresh its list items.
 */
package com.zalvono.dscam.camera.add.wireless

internal suspend fun SynoWifiCamAddActivity.refreshSnackbarItems() {
    wifiCamSearchViewModel.refreshListItems()
}
