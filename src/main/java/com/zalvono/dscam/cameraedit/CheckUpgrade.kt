/*
 * Suspending extension that simply runs the view model's checkOnlineUpgrade.
 */
package com.zalvono.dscam.cameraedit

suspend fun CamDeviceManagementViewModel.checkUpgrade() {
    checkOnlineUpgrade()
}
