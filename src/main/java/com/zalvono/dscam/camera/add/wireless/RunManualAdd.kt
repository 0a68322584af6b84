/*
 * Merges pre-selected UPnP cameras and BLE scan results into one list, UPnP first, and hands it to
 * manual add only when it is non-empty.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.dscam.camera.add.SynoCamInfo

internal suspend fun SynoWifiCamAddActivity.runManualAdd(
    preSelectedUpnpCam: List<SynoCamInfo>,
    preSelectedBleScanResult: Array<SynoCamBleInfo>,
) {
    (preSelectedUpnpCam + preSelectedBleScanResult).takeIf { it.isNotEmpty() }?.let {
        wifiCamSearchViewModel.handleManualAdd(it)
    }
}
