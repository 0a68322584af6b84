/*
 * Writes a debug line under LogCategory.Network when the network it is registered for appears,
 * changes its capabilities or is lost. It keeps no state and takes no action. Android may call
 * onCapabilitiesChanged many times for one network.
 */
package com.zalvono.dscam.misc

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.zalvono.svslibx.log.SLog

/**
 * Registered by App on the default network; only logs its changes.
 */
class DebugNetworkCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        SLog.d(LogCategory.Network, "Default network available: $network")
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        SLog.d(LogCategory.Network, "Default network $network capabilities: $networkCapabilities")
    }

    override fun onLost(network: Network) {
        SLog.d(LogCategory.Network, "Default network lost: $network")
    }
}
