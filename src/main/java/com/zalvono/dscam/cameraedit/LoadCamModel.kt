/*
 * Suspending extension that simply runs the view model's fetchCamModel.
 */
package com.zalvono.dscam.cameraedit

suspend fun CamDeviceManagementViewModel.loadCamModel() {
    fetchCamModel()
}
