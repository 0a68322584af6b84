/*
 * Gson model of a camera's Wi-Fi scan response: data wraps the wifi_list array, and each entry
 * maps upper-case JSON keys such as BAND and BSSID onto fields, with the Signal value stored as
 * rssi.
 */
package com.zalvono.dscam.vos.svswebapi.camera.synocam

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamWifiListVo(
    val data: WifiInfoListVo
) : BasicVo() {
    data class WifiInfoListVo(
        @SerializedName("wifi_list") val wifiList: List<WifiInfoVo>,
    )

    data class WifiInfoVo(
        @SerializedName("BAND") val band: Int,
        @SerializedName("BSSID") val bssid: String,
        @SerializedName("ESSID") val essid: String,
        @SerializedName("Pairwise") val pairwise: String,
        @SerializedName("SecurityType") val securityType: String,
        @SerializedName("Signal") val rssi: Int
    )
}
