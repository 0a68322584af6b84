/*
 * Maps a display field to (editable, label), but unsupported wifi always gives (false, "--")
 * whatever the field holds.
 */
package com.zalvono.dscam.cameraedit

suspend fun mapCamWifi(
    field: CamDeviceManagementViewModel.DisplayField,
    supportChangeWifiName: Boolean,
    wifiNotSupported: Boolean,
): Pair<Boolean, String> {
    return if (wifiNotSupported) Pair(false, "--")
    else Pair(
        first = field.hasData && supportChangeWifiName,
        second = field.text ?: "--"
    )
}
