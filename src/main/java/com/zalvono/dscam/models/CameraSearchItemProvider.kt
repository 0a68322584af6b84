/*
 * Card model for a found camera: hardware and network info plus a nullable Wi-Fi SSID.
 */
package com.zalvono.dscam.models

interface CameraSearchItemProvider : SynoCamHardwareInfoProvider, NetworkInfoProvider {
    var wifiSSID: String?
}
