/*
 * Coordinates Wi-Fi setup for a batch of BLE-discovered cameras by sorting them into three groups:
 * skipped (already activated or network-connected), finished (reported through onWifiConnected)
 * and those still needing configuration. fetchAllAvailableAps asks each remaining camera in
 * parallel for its visible access points and merges the results per device under a mutex. The
 * primary list holds the access points found in every device's list, and the secondary list holds
 * the rest. connectAllToSelectedWifi then connects each remaining camera in parallel, and the use
 * cases are cached per BLE address until clearFinishConfigWifiCam drops them.
 */
package com.zalvono.dscam.camera.add.wireless

import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.svslib.core.util.toIpv4Bits
import com.zalvono.svslib.core.util.toIpv4String
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SynoCamBatchWifiConfigViewModel(
    private val lifecycleOwner: LifecycleOwner,
    selectedWifiCamFlow: StateFlow<Set<SynoCamBleInfo>>,
    clickedItemFlow: SharedFlow<SynoCamCandidate>,
) : SynoCamWifiBleConfigBaseViewModel(lifecycleOwner) {
    /**
     * Started eagerly so its replay cache already holds a value when skipConfigWifiCam reads it
     * synchronously.
     */
    private val skipConfigWifiCamFlow: StateFlow<Set<SynoCamBleInfo>> =
        selectedWifiCamFlow.map { it.filter { cam -> cam.isActivated || cam.isNetworkConnected }.toSet() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, setOf())

    /**
     * The initial empty emit lets combine start and keeps the replay cache non-empty; DROP_OLDEST
     * with replay 1 means emit never suspends.
     */
    private val finishConfigWifiCamFlow = MutableSharedFlow<Set<SynoCamBleInfo>>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    ).apply {
        tryEmit(setOf())
    }

    val finishConfigWifiCam get() = finishConfigWifiCamFlow.replayCache.getOrElse(0) { setOf() }
    private val skipConfigWifiCam get() = skipConfigWifiCamFlow.replayCache.getOrElse(0) { setOf() }

    /**
     * Selected cameras plus the clicked item (only if it is a SynoCamBleInfo), minus finished and
     * skipped. Example: selected {A,B,C}, B activated, A finished, clicked D gives {C,D}. combine
     * waits until clickedItemFlow has emitted once, so until then the value stays the initial
     * selected set, skipped cameras included.
     */
    val needConfigWifiCamFlow: StateFlow<Set<SynoCamBleInfo>> = combine(
        selectedWifiCamFlow,
        skipConfigWifiCamFlow,
        finishConfigWifiCamFlow,
        clickedItemFlow
    ) { selectedCam, skipCam, finishCam, clickedItem ->
        val clickCam = selectedCam.toMutableSet()

        if (clickedItem is SynoCamBleInfo) {
            clickCam.add(clickedItem)
        }
        clickCam - finishCam - skipCam
    }.stateIn(viewModelScope, SharingStarted.Eagerly, selectedWifiCamFlow.value)

    private val availableApByDevicesFlow =
        MutableSharedFlow<Map<String, List<ApInfo>>>(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ).apply {
            tryEmit(mapOf())
        }
    private val useCaseMap = mutableMapOf<String, SynoWifiCamConfigUseCase>()
    private val availableApMutex = Mutex()

    /**
     * The empty check is needed because reduce throws on an empty collection. Example: device 1
     * sees [X,Y] and device 2 sees [Y,Z], giving [Y], strongest signal first.
     */
    override val primaryWifiListFlow: Flow<List<ApInfo>> = availableApByDevicesFlow.map { map ->
        if (map.isEmpty()) return@map listOf()

        val wifiSet = map.values
            .reduce { primary, wifiList -> (primary.toSet() intersect wifiList.toSet()).toList() }
            .sortedByDescending { wifiInfo -> wifiInfo.rssi }
        wifiSet
    }

    /**
     * Every access point seen by any device, minus the primary ones; with the example above this
     * yields [X,Z].
     */
    override val secondaryWifiListFlow: Flow<List<ApInfo>> =
        availableApByDevicesFlow.combine(
            primaryWifiListFlow
        ) { availableApByDevicesFlow, wifiList ->
            (availableApByDevicesFlow.values.flatten()
                .toSet() - wifiList.toSet()).sortedByDescending { it.rssi }
        }


    override suspend fun onWifiConnected(wifiCamInfo: SynoCamBleInfo) {
        finishConfigWifiCamFlow.emit(finishConfigWifiCam + wifiCamInfo)
    }

    /**
     * Keyed by the BLE MAC address, so repeated calls for the same device reuse one use case and
     * its connection.
     */
    override fun getUseCase(context: Context, scanResult: ScanResult): SynoWifiCamConfigUseCase =
        useCaseMap.getOrPut(scanResult.device.address) {
            SynoWifiCamConfigUseCase(
                lifecycleOwner,
                context,
                scanResult,
                true
            )
        }

    /**
     * Resetting the map first empties both Wi-Fi lists while the search runs, and each camera's
     * results are merged as they arrive.
     */
    suspend fun fetchAllAvailableAps(context: Context) = coroutineScope {
        innerIsSearchingFlow.update { true }
        availableApByDevicesFlow.emit(mutableMapOf())
        needConfigWifiCamFlow.value.map {
            async(Dispatchers.IO) {
                fetchAvailableAps(context, it).collect { apInfos ->
                    putAvailableAp(it.bluetoothDevice!!.address, apInfos)
                }
            }
        }.awaitAll()
        innerIsSearchingFlow.update { false }
    }

    suspend fun connectAllToSelectedWifi(
        context: Context,
        apInfo: ApInfo,
        networkConf: NetworkConfiguration?
    ) =
        coroutineScope {
            // The index follows the set's iteration order, which decides each camera's static
            // address.
            needConfigWifiCamFlow.value.mapIndexed { index, wifiCamInfo ->
                async {
                    connectCamToWifi(
                        context,
                        wifiCamInfo,
                        apInfo,
                        networkConf?.let {
                            if (it.dhcp != CamEditDefine.SynocamIpMode.DHCP) {
                                // Static IP: each camera gets the base address offset by its index
                                it.copy().apply {
                                    ipAddress =
                                        (this.ipAddress.toIpv4Bits + index).toIpv4String
                                }
                            } else {
                                null
                            }
                        }
                    )
                }
            }.awaitAll()
        }

    /**
     * Returns the Deferred list from viewModelScope without awaiting it; callers must await to
     * know the connections are cleared.
     */
    suspend fun clearAllActiveBleConnection() =
        useCaseMap.values.map { viewModelScope.async { it.clearConnection(true) } }

    /**
     * Clears the finished set, closes each cached connection, then empties the cache so getUseCase
     * builds fresh use cases next time.
     */
    fun clearFinishConfigWifiCam() {
        viewModelScope.launch {
            finishConfigWifiCamFlow.emit(setOf())
            useCaseMap.forEach { (_, useCase) ->
                useCase.clearConnection(true)
            }
            useCaseMap.clear()
        }
    }

    /**
     * The lock makes read-merge-emit atomic, so parallel IO collectors cannot overwrite each
     * other's entries; a later list for the same MAC replaces the earlier one.
     */
    private suspend fun putAvailableAp(deviceMac: String, apInfos: ArrayList<ApInfo>) {
        availableApMutex.withLock {
            availableApByDevicesFlow.emit(
                availableApByDevicesFlow.replayCache.first() + Pair(deviceMac, apInfos)
            )
        }
    }

    // Less the finished: read right after connectAllToSelectedWifi, combine may not have re-run yet.
    fun getNeedConfigWifiCam() = needConfigWifiCamFlow.value - finishConfigWifiCam
    /**
     * Union of all three groups, giving every camera the batch has touched.
     */
    fun getAllWifiCamBleInfo(): Set<SynoCamBleInfo> =
        finishConfigWifiCam + skipConfigWifiCam + getNeedConfigWifiCam()

    class Factory(
        private val lifecycleOwner: LifecycleOwner,
        private val selectedBleCams: StateFlow<Set<SynoCamBleInfo>>,
        private val clickedItemFlow: SharedFlow<SynoCamCandidate>
    ) : ViewModelProvider.NewInstanceFactory() {

        // Ignores modelClass and always builds this view model from the factory's arguments, then
        // casts it unchecked to T.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SynoCamBatchWifiConfigViewModel(
                lifecycleOwner,
                selectedBleCams,
                clickedItemFlow
            ) as T
        }
    }
}
