package com.zalvono.dscam.camera.add.wireless

/**
 * What a Wi-Fi row shows: name, signal strength (dBm) and security.
 */
interface ApDisplayInfo {
    val ssid: String
    val rssi: Int
    val security: SecurityMode
}
