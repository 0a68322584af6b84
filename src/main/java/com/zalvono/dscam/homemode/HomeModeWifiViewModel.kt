/*
 * Keeps two home-mode Wi-Fi lists: paired networks in the primary list and other known networks in
 * the secondary list, both loaded from preferences and HomeModeUtils when constructed. pairWifi
 * and unPairWifi move an ApInfo between the lists. Each emission of the sorted paired list is
 * saved as an SSID set, then GeoLocationManager refreshes its Wi-Fi status.
 */
package com.zalvono.dscam.homemode

import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.camera.add.wireless.ApDisplayInfo
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.svslib.core.util.SVSNetworkUtils
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class HomeModeWifiViewModel : TwoSectionWifiViewModel() {
    companion object {
        private const val BondedWifiLimit = 10
    }

    /**
     * Read once at construction, so isCurrentWifi keeps matching this SSID after the device
     * changes networks.
     */
    private val currentSsid = SVSNetworkUtils.getConnectedWifiSSID()

    override val primaryWifiListFlow = super.primaryWifiListFlow.map {
        it.sortedBy { wifi -> wifi.ssid }
    }

    override val secondaryWifiListFlow = super.secondaryWifiListFlow.map {
        val wifiList = ArrayList(it.sortedBy { wifi -> wifi.ssid })
        // Move the currently connected Wi-Fi to the top of the list
        val index = wifiList.indexOfFirst { wifi -> isCurrentWifi(wifi) }
        // indexOfFirst returns -1 when the connected SSID is absent, and only the first match
        // moves; for example, sorted [A, B, C] with B connected becomes [B, A, C].
        if (index != -1) {
            val currentApInfo = wifiList.removeAt(index)
            wifiList.add(0, currentApInfo)
        }
        wifiList
    }

    init {
        restoreData()

        viewModelScope.launch {
            // Saving here means pairWifi and unPairWifi need no explicit persistence step.
            primaryWifiListFlow.collect { pairedWifi ->
                savePairedData(pairedWifi)
                updateHomeModeStatusIfNeeded()
            }
        }
    }

    fun isBondedWifiReachLimit(): Boolean {
        // The limit is not enforced by pairWifi, so callers check it before pairing.
        return primaryListFlow.value.size >= BondedWifiLimit
    }

    fun isCurrentWifi(apInfo: ApDisplayInfo): Boolean {
        return (apInfo.ssid == currentSsid)
    }

    fun restoreData() {
        primaryListFlow.value = PrefUtils.getHomeModePairedWiFiSet().map { ApInfo(it) }
        val paired = primaryListFlow.value.map { it.ssid }.toSet()
        // Networks whose SSID is already paired are left out, so no SSID appears in both lists.
        secondaryListFlow.value = HomeModeUtils.getAllWifiInfo().filter { it !in paired }.map { ApInfo(it) }
    }

    suspend fun pairWifi(target: ApInfo) {
        // Removal matches by equality with target; the secondary list is emitted first, before the
        // paired-list collector runs.
        secondaryListFlow.emit(secondaryListFlow.value.filter { it != target })
        primaryListFlow.emit(primaryListFlow.value + target)
    }

    suspend fun unPairWifi(target: ApInfo) {
        primaryListFlow.emit(primaryListFlow.value.filter { it != target })
        secondaryListFlow.emit(secondaryListFlow.value + target)
    }

    private fun savePairedData(pairedWifi: List<ApInfo>) {
        // Stored as a set, so duplicate SSIDs collapse into one entry.
        PrefUtils.setHomeModePairedWiFiSet(pairedWifi.map { it.ssid }.toSet())
    }

    private fun updateHomeModeStatusIfNeeded() {
        GeoLocationManager.getInstance().updateWiFiStatus()
    }
}
