/*
 * Runs the camera search list for adding wireless or wired cameras, merging candidates found by
 * BLE scan, UPnP discovery and manual entry into one map keyed by each candidate's hash code. That
 * map lives only in the replay slot of wifiCamMapFlow; each change emits a whole map, and the init
 * block hands the flow to a collector that feeds the list. onNewDeviceComeIn decides per candidate
 * whether to add, refresh or ignore it, and for network-connected BLE devices missing host or port
 * it asks a per-address config use case for them. Fetching runs as one cancellable job, so
 * refreshListItems stops the old job, keeps only selected candidates and starts a new fetch.
 * Bluetooth state comes from a broadcast receiver for wireless cameras and is fixed at Normal for
 * wired ones; onCleared unregisters that receiver.
 */
package com.zalvono.dscam.camera.add.wireless

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.cameraadd.SynoCamBleSearchRepository
import com.zalvono.dscam.cameraadd.SynoCamUpnpSearchUseCase
import com.zalvono.dscam.cameraadd.toSynoCamInfo
import com.zalvono.dscam.debug.NewDebugUtility
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.viewmodels.ListSelectionHelper
import com.zalvono.dscam.viewmodels.RecyclerViewModel
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.TagName
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// This VM provide search UI status/list & basic action
class WifiCamSearchViewModel(
    application: Application,
    private val lifecycleOwner: LifecycleOwner,
    internal val stepFlow: StateFlow<WifiCamConfigStep?>,
    internal val cameraType: CameraType,
    internal val cameraRepository: CameraRepository
) : RecyclerViewModel<SynoCamCandidate>(application),
    BleStateProvider,
    ListSelectionHelper<SynoCamCandidate>,
    TagName {

    companion object {
        /**
         * Builds the factory from an activity, which serves both as the source of the Application
         * and as the lifecycle owner later passed to the BLE, UPnP and config use cases.
         */
        fun provideFactory(
            lifecycle: ComponentActivity,
            stepFlow: StateFlow<WifiCamConfigStep?>,
            cameraType: CameraType,
            cameraRepository: CameraRepository
        ): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    WifiCamSearchViewModel(
                        lifecycle.application,
                        lifecycle,
                        stepFlow,
                        cameraType,
                        cameraRepository
                    )
                }
            }
        }
    }

    /**
     * Holds the job started by fetchListItems; cancelling it through stopFetching ends the current
     * search before a new one starts.
     */
    private var wifiCamMapFlowCollectJob: Job? = null

    override val filterPredicate: (key: String, SynoCamCandidate) -> Boolean
        = { key, item ->
            val filterKey = key.lowercase()
            if ("${item.vendor.lowercase()} ${item.deviceModel.lowercase()}".contains(filterKey)) {
                // match if vendor/model contains key
                true
            } else if ("${item.host.lowercase()}:${item.port}".contains(filterKey)) {
                // match if ip:port string contains key
                true
            } else item.serialNumber.lowercase().contains(filterKey)
        }

    override val listItemsFlow
        = rawListItemFlow.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    override val selectedItemFlow: MutableStateFlow<Set<SynoCamCandidate>>
        = MutableStateFlow(setOf())

    /**
     * True only when something is selected and every visible item not yet added is in the
     * selection. Debug mode counts added items too. With items A (added), B and C and selection
     * {B, C}, this is true; if every visible item is added, the remaining list is empty and this
     * is false.
     */
    override val isAllSelectedFlow: StateFlow<Boolean>
        = filteredItemListFlow.combine(selectedItemFlow) { filteredItems, selectedItems ->
            when {
                selectedItems.isEmpty() -> false
                else -> filteredItems.filterNot { it.isAdded() && !NewDebugUtility.enabled }
                    .let { items -> items.isNotEmpty() && items.all { it in selectedItems } }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * One slot of extra buffer lets tryEmit from a click succeed without a collector waiting at
     * that moment.
     */
    override val clickedItemFlow: MutableSharedFlow<SynoCamCandidate>
        = MutableSharedFlow(extraBufferCapacity = 1)

    override val longClickedItemFlow: MutableSharedFlow<SynoCamCandidate>
        = MutableSharedFlow(extraBufferCapacity = 1)

    /**
     * Declared before bleState on purpose: property initializers run in order, so if this null
     * initializer ran after createWirelessBleStateFlow it would overwrite the registered receiver
     * and onCleared could not unregister it.
     */
    private var bleReceiver: BroadcastReceiver? = null

    /**
     * The wireless and wired branches are the only two, so each CameraType value picks a flow
     * once, at construction.
     */
    override val bleState: MutableStateFlow<BleStateProvider.BleState>
        = when (this.cameraType) {
            CameraType.Wireless -> createWirelessBleStateFlow()
            CameraType.Wired -> createWiredBleStateFlow()
        }

    // map to store all possible cams(ble found + network discovered)
    private val wifiCamMap: Map<Int, SynoCamCandidate>
        get() = wifiCamMapFlow.replayCache.getOrNull(0) ?: emptyMap()
    /**
     * Replay 1 with DROP_OLDEST means emit never suspends and replayCache always holds just the
     * newest map, which the wifiCamMap getter reads back as the current state.
     */
    internal val wifiCamMapFlow
        = MutableSharedFlow<Map<Int, SynoCamCandidate>>(1, 1, BufferOverflow.DROP_OLDEST)

    private val synocamBleRepo: SynoCamBleSearchRepository by lazy {
        SynoCamBleSearchRepository(getApplication<Application>())
    }
    private val upnpUseCase: SynoCamUpnpSearchUseCase by lazy {
        SynoCamUpnpSearchUseCase()
    }
    private val useCaseMap = mutableMapOf<String, SynoWifiCamConfigUseCase>()

    val onFetchListItems = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    init {
        // These collectors run in the view model's scope, so they live as long as the view model
        // rather than a single lifecycle owner.
        viewModelScope.launch {
            // The three collector classes each get this view model and one flow: UPnP searching
            // state, BLE state and the candidate map.
            upnpUseCase.isSearchingFlow.collect(LoadingCollector(this@WifiCamSearchViewModel))
        }

        viewModelScope.launch {
            bleState.collect(StateCollector(this@WifiCamSearchViewModel))
        }

        viewModelScope.launch {
            wifiCamMapFlow.collect(RawListCollector(this@WifiCamSearchViewModel))
        }
    }

    /**
     * Order matters: stop the running search first so its emissions cannot re-add old candidates
     * after the map is trimmed.
     */
    override suspend fun refreshListItems() {
        isLoading = true
        stopFetching()

        // keep selected items on the list while searching again
        val selectedItems = wifiCamMap.values.filter { isSelected(it) }
        // Selected candidates are re-keyed by hashCode, the same key onNewDeviceComeIn uses, so
        // later results for them merge into these entries.
        if (selectedItems.isNotEmpty()) wifiCamMapFlow.emit(selectedItems.associateBy { it.hashCode() })
        else clearListItems()

        fetchListItems()
    }

    override suspend fun clearListItems() {
        wifiCamMapFlow.emit(emptyMap())
        super.clearListItems()
    }

    /**
     * Union or difference with the current set keeps selections outside the current list. In both
     * cases, items that are added and abnormal are left out unless debug mode is on.
     */
    override fun setAllSelection(selected: Boolean) {
        selectedItemFlow.update {
            if (selected) {
                it + listItemsFlow.value.filterNot { item ->
                    item.isAdded() && item.isAbnormal() && !NewDebugUtility.enabled
                }.toSet()
            } else {
                it - listItemsFlow.value.filterNot { item ->
                    item.isAdded() && item.isAbnormal() && !NewDebugUtility.enabled
                }.toSet()
            }
        }
    }

    private fun createWirelessBleStateFlow(): MutableStateFlow<BleStateProvider.BleState> {
        val bleStateFlow = MutableStateFlow<BleStateProvider.BleState>(BleStateProvider.BleState.NoPermission)

        val receiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Only Bluetooth adapter state changes trigger updateBleState; other intents
                // reaching the receiver are ignored.
                if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    updateBleState(context)
                }
            }
        }
        // From API 33 a receiver for a system broadcast can be registered as not exported; older
        // versions lack that flag overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplication<Application>().registerReceiver(
                receiver,
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            getApplication<Application>().registerReceiver(
                receiver,
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            )
        }

        bleReceiver = receiver
        return bleStateFlow
    }

    override fun onCleared() {
        // For wired cameras no receiver was registered, so bleReceiver is null here and nothing is
        // unregistered.
        bleReceiver?.let { getApplication<Application>().unregisterReceiver(it) }
        bleReceiver = null
        super.onCleared()
    }

    private fun createWiredBleStateFlow(): MutableStateFlow<BleStateProvider.BleState> {
        // for wired camera, set bleState to Normal directly.
        return MutableStateFlow<BleStateProvider.BleState>(BleStateProvider.BleState.Normal)
    }

    internal fun stopFetching() = wifiCamMapFlowCollectJob?.cancel()

    /**
     * Abnormal only applies to cameras already stored by serial number: a stored camera whose
     * status is not NORMAL, or one missing from getCameraList, returns true.
     */
    private fun SynoCamCandidate.isAbnormal(): Boolean {
        val dataManager = CameraDataManager.getInstance()
        if (dataManager.isExist(serialNumber)) {
            val camera = dataManager.getCameraList().associateBy { it.serialNumber }[serialNumber]
            // a camera that is not found counts as abnormal too
            if (camera?.camStatus != CamDefine.CamStatus.NORMAL) return true
        }
        return false
    }

    private fun SynoCamCandidate.isAdded(): Boolean {
        // Counts as added if a stored camera matches either the serial number or the host and port
        // pair.
        return with(CameraDataManager.getInstance()) { isExist(serialNumber) || isExist(host, port) }
    }

    internal suspend fun startSearchUpnp(): Flow<SynoCamInfo> {
        // Candidates whose UPnP result does not convert to SynoCamInfo are dropped by mapNotNull.
        return upnpUseCase.getResultFlow(lifecycleOwner)
            .mapNotNull {
                it.toSynoCamInfo()
            }
    }

    override suspend fun fetchListItems() {
        super.fetchListItems()
        // Cancels any earlier search job so only one FetchListItemsBlock writes to the map at a
        // time.
        stopFetching()
        wifiCamMapFlowCollectJob = viewModelScope.launch { FetchListItemsBlock(this@WifiCamSearchViewModel).execute() }
    }

    internal fun startScanBle() : Flow<SynoCamBleInfo> {
        // Each scan result is wrapped as SynoCamBleInfo, and only devices reporting isBleSupported
        // pass through.
        return synocamBleRepo.chunkedResultFlow(lifecycleOwner)
            .map {
                SynoCamBleInfo(it)
            }
            .filter {
                it.isBleSupported
            }
    }

    // Adds manually entered cameras that are neither added yet nor already listed
    suspend fun handleManualAdd(synoCamInfoList: List<SynoCamCandidate>) {
        // map to store hashcode of "HostPort" as key, and device instance as value
        val hostPortMap = wifiCamMap.values.associateBy { "${it.host}-${it.port}".hashCode() }

        // skip devices that are already added, or already listed with the same host/port
        val filteredInfoList = synoCamInfoList.filterNot { it.isAdded() }.filterNot {
            // Matches on the hash of "host-port", so a manual entry with the same host and port as
            // a listed candidate is dropped even when other fields differ.
            hostPortMap.containsKey("${it.host}-${it.port}".hashCode())
        }

        filteredInfoList.forEach { onNewDeviceComeIn(it) }
    }

    internal suspend fun onNewDeviceComeIn(newCandidate: SynoCamCandidate) {
        // Branches are checked in order, so the first match wins, and a refreshed BLE entry never
        // falls through to the insert branch.
        when {
            // BLE camera found again: refresh the stored entry
            (wifiCamMap[newCandidate.hashCode()] is SynoCamBleInfo) &&
                    (newCandidate is SynoCamBleInfo) -> {
                val wifiCamInfo = newCandidate
                val camMap = wifiCamMap
                val matchedCamInfo = camMap[wifiCamInfo.hashCode()] as SynoCamBleInfo
                // The stored instance is mutated in place, so the map object itself stays the
                // same.
                matchedCamInfo.scanResult = wifiCamInfo.scanResult

                if (wifiCamInfo.isNetworkConnected &&
                    (matchedCamInfo.host.isEmpty() || matchedCamInfo.port == -1 || matchedCamInfo.mediaPort == -1)
                ) {
                    getUseCase(getApplication<Application>(), matchedCamInfo).apply {
                        matchedCamInfo.updateNetworkInfo(this)
                    }
                }
                // Re-emitting the same map instance still reaches collectors, because a SharedFlow
                // does not skip equal values the way a StateFlow does.
                wifiCamMapFlow.emit(camMap)
            }
            // BLE camera connected to a network but lacking host/port info
            (newCandidate is SynoCamBleInfo && newCandidate.isNetworkConnected &&
                    (newCandidate.host.isEmpty() || newCandidate.port == -1 || newCandidate.mediaPort == -1)) -> {
                getUseCase(getApplication<Application>(), newCandidate).apply {
                    if (newCandidate.updateNetworkInfo(this)) {
                        // The candidate is inserted only when updateNetworkInfo reports success;
                        // otherwise it stays out of the list until a later scan.
                        wifiCamMapFlow.emit(wifiCamMap + (newCandidate.hashCode() to newCandidate))
                    }
                }
            }
            (newCandidate is SynoCamBleInfo) && (wifiCamMap[newCandidate.hashCode()] is SynoCamInfo) -> {
                // ignore to prevent SynoCamBleInfo override discovered SynoCamInfo
                return
            }
            else -> {
                wifiCamMapFlow.emit(wifiCamMap + (newCandidate.hashCode() to newCandidate))
            }
        }
    }

    // one config use case per BLE device address, cached in useCaseMap
    private fun getUseCase(context: Context, wifiCamInfo: SynoCamBleInfo): SynoWifiCamConfigUseCase {
        // The non-null assertions mean this is only called for BLE candidates carrying a Bluetooth
        // device and a scan result; otherwise it throws.
        val address = wifiCamInfo.bluetoothDevice!!.address
        // Reuses the use case cached for this Bluetooth address, so repeated scans of one device
        // share a single instance built from its first scan result.
        return useCaseMap[address] ?: SynoWifiCamConfigUseCase(
            lifecycleOwner,
            context,
            wifiCamInfo.scanResult!!
        ).also {
            useCaseMap[address] = it
        }
    }

}
