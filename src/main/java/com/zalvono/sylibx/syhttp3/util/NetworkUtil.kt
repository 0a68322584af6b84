/*
 * Classifies the device's current connection into a NetworkType and reads the Wi-Fi SSID through
 * the sylib NetworkUtil. The checks run in the order VPN, Ethernet, Wi-Fi, cellular, and the first
 * match wins, so an active VPN reports VPN whatever link carries it. The SSID is only read when
 * fine-location permission is granted.
 */
package com.zalvono.sylibx.syhttp3.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object NetworkUtil {
    private const val UNKNOWN_SSID: String = "<unknown ssid>"

    /**
     * Returns the enum's lowercase value, such as "wifi" or "unknown".
     */
    fun getNetworkTypeString(context: Context): String {
        return getNetworkType(context).value
    }

    fun getNetworkType(context: Context): NetworkType {
        return if (com.zalvono.sylib.utilities.util.NetworkUtil.isVpnConnected(context)) {
            NetworkType.VPN
        } else if (com.zalvono.sylib.utilities.util.NetworkUtil.isEthernetNetwork(context)) {
            NetworkType.ETHERNET
        } else if (com.zalvono.sylib.utilities.util.NetworkUtil.isWifiConnected(context)) {
            NetworkType.WIFI
        } else if (com.zalvono.sylib.utilities.util.NetworkUtil.isCellularNetworkConnected(context)) {
            NetworkType.CELLULAR
        } else {
            NetworkType.UNKNOWN
        }
    }

    fun getWifiSSid(context: Context): String? {
        // Without ACCESS_FINE_LOCATION this returns null without querying the SSID.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val ssid = com.zalvono.sylib.utilities.util.NetworkUtil.getWifiSSid(context)
        // The "<unknown ssid>" placeholder is mapped to null, so callers see one absent value.
        return if (ssid == UNKNOWN_SSID) {
            null
        } else {
            ssid
        }
    }

    /**
     * Each value holds the lowercase string that getNetworkTypeString returns.
     */
    enum class NetworkType(val value: String) {
        VPN("vpn"),
        ETHERNET("ethernet"),
        WIFI("wifi"),
        CELLULAR("cellular"),
        UNKNOWN("unknown");

        fun isVpn(): Boolean {
            return this == VPN
        }

        fun isEthernet(): Boolean {
            return this == ETHERNET
        }

        fun isWifi(): Boolean {
            return this == WIFI
        }

        fun isCellular(): Boolean {
            return this == CELLULAR
        }

        fun isUnknown(): Boolean {
            return this == UNKNOWN
        }
    }
}
