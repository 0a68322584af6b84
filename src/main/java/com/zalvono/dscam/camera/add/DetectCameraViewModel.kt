/*
 * Finds nearby unactivated cameras from two sources: detection messages from the `ss_message_task`
 * WebSocket and, when Bluetooth is usable, BLE scan results. Both sources feed
 * `onMessageTaskBroadCast`. It records the time per serial number and stores the candidate in a
 * map keyed by serial number inside `newSynoCamsField`. A forever observer republishes the map's
 * values on `newCamCandidates` unless `shouldSkip` is set. `filterAddedCamera` prunes serial
 * numbers that already belong to cameras in the repository. Detection starts only when
 * `launchDetectSynoCamTask` is called, and each call replaces the previous socket and scan.
 */
package com.zalvono.dscam.camera.add

import com.zalvono.bee.cam.data.local.Constants
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamDetectVo
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.camera.CameraStatusUtils
import com.zalvono.bee.cam.domain.extension.isDeleted
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.camera.add.wireless.SynoCamBleInfo
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.dscam.camera.add.wireless.getSerialNumber
import com.zalvono.dscam.camera.add.wireless.toSynoCamCandidate
import com.zalvono.dscam.camera.add.wireless.updateNetworkInfo as updateSynoCamNetworkInfo
import com.zalvono.dscam.cameraadd.SynoCamBleSearchRepository
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.net.SVSWebSocket
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSMessageTaskVo
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.isSynoCamActivated
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.utils.update
import com.zalvono.svslibx.log.SLog
import kotlin.reflect.typeOf
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.launch

/**
 * Port is chosen by the SSL flag: with SSL on, `httpsPort` is used, otherwise `httpPort`. The
 * media port is always the fixed default, and every converted camera is marked connectable.
 */
private val SynoCamDetectVo.toSynoCamInfo
    get() = camInfo.run {
        SynoCamInfo(ipAddr, if(isConnectionOverSSL) httpsPort else httpPort, Constants.DEFAULT_CAMERA_MEDIA_PORT, isConnectionOverSSL, serialNumber).also {
            it.mac = mac
            it.deviceModel = deviceModel
            it.isConnectable = true
            it.wifiSSID = wifiSSID
            it.isActivated = isActivated
        }
    }

class DetectCameraViewModel(
    private val lifecycleOwner: LifecycleOwner,
    private val cameraRepository: CameraRepository
) : ViewModel(), TagName {

    private var scanJob: Job? = null
    /**
     * While true, changes to the candidate map are not emitted. Changes made meanwhile are seen
     * only with the next map update.
     */
    var shouldSkip = false

    private var ws: SVSWebSocket? = null
    /**
     * `replay = 1` lets a collector that subscribes late get the latest candidate list at once.
     */
    private val _newCamCandidates = MutableSharedFlow<List<SynoCamCandidate>>(replay = 1)
    val newCamCandidates: SharedFlow<List<SynoCamCandidate>> = _newCamCandidates.asSharedFlow()
    private val pollingDataManager: PollingDataManager = PollingDataManager.getInstance()

    private val synocamBleRepo = SynoCamBleSearchRepository(App.getContext())
    private val newSynoCamsField = MutableLiveData<MutableMap<String, SynoCamCandidate>>(mutableMapOf())

    init {
        // Runs on each `setValue`, `postValue` or `update()` of the map and emits a fresh list
        // copy of its values.
        newSynoCamsField.observeForever {
            if (!shouldSkip) {
                viewModelScope.launch {
                    _newCamCandidates.emit(getNewSynoCams())
                }
            }
        }
    }

    private fun getNewSynoCams() = newSynoCamsField.value?.values?.toList() ?: emptyList()

    /**
     * Last processing time per serial number. It is written for both WebSocket and BLE results but
     * read only by the BLE filter.
     */
    private val lastProcessedTimeStamp = hashMapOf<String, Long>()

    /**
     * `ClientType` is sent unquoted as `mobile`, and binary output is requested, which is why the
     * listener decodes each message from bytes as UTF-8.
     */
    private fun getMessageTaskParam(): List<Pair<String, String>> {
        return listOf(
            SVSApiParamWithoutDoubleQuoted(CLIENT_TYPE, CLIENT_MOBILE),
            SVSApiParam(SHOULD_RETURN_BINARY, true)
        )
    }

    /**
     * Launch a WebSocket connection to `ss_message_task` to detect nearby camera. Also launch an BLE scan.
     */
    fun launchDetectSynoCamTask() {
        // Users without the add/delete privilege get neither a socket nor a scan.
        if (!BCPrivilegeManager.userPrivilege.allowCameraAddDelete) return

        // BLE scanning needs both the permissions and the adapter switched on. Otherwise only the
        // WebSocket runs.
        val isBleAvailable =
            BleScanner.isAllBlePermissionGranted(App.getContext()) && BleScanner.isBleOnAndEnabled(App.getContext())
        launchDetectSynoCamTask(isBleAvailable)
    }

    /**
     * Filter out the cameras that have already been added.
     */
    fun filterAddedCamera() {
        // Repository filtering runs off the main thread, so the result goes back with `postValue`.
        viewModelScope.launch(Dispatchers.Default) {
            val allSharedCam = cameraRepository
                .getCameraList()
                .filter { !CameraStatusUtils.getCameraStatus(it).isDeleted() }
                .map { it.serialNumber }
                .toSet()
            val newSynoCams = newSynoCamsField.value ?: return@launch
            // Example: map keys {A, B} and added cameras {B, C} give {B}, so {A} is posted. With
            // no overlap nothing is posted and no emission happens.
            val removedKeys = newSynoCams.keys.intersect(allSharedCam)
            if (removedKeys.isNotEmpty()) {
                newSynoCamsField.postValue((newSynoCams - removedKeys).toMutableMap())
            }
        }
    }

    private fun launchDetectSynoCamTask(bleOn: Boolean) {
        // Stops the earlier scan and socket so repeated calls do not stack listeners or
        // collectors.
        scanJob?.cancel()
        ws?.close()
        ws = SVSWebSocket.Builder(lifecycleOwner)
            .setEndPointList(MESSAGE_TASK_ENDPOINT)
            .putParams(getMessageTaskParam())
            .addOnMessageListener { _, bytes ->
                try {
                    val rawJson = bytes.utf8()
                    // Only `JsonDataException` is turned into null here. Any other failure is
                    // caught and logged by the outer catch.
                    val dsmCamInfos = try {
                        serializeMoshi.adapter<SVSMessageTaskVo>(typeOf<SVSMessageTaskVo>()).fromJson(rawJson)
                    } catch (e: JsonDataException) {
                        LogUtility.e(
                            SVSSerializeUtils.tagName,
                            "Json parse error: ${e.message}, source: $rawJson"
                        )
                        null
                    }

                    // A message without `synocamFound`, with a model that is neither supported
                    // wireless nor supported wired, or with an already activated camera is
                    // dropped.
                    dsmCamInfos?.synocamFound
                        ?.toSynoCamInfo
                        ?.takeIf {
                            // filtering with support camera and support wire model
                            cameraRepository.isSupportedWirelessCamera(it.deviceModel) ||
                                    cameraRepository.isSupportedWireCamera(it.deviceModel)
                        }
                        ?.takeIf {
                            !it.isActivated
                        }?.let {
                            onMessageTaskBroadCast(it)
                        }
                } catch (e: Exception) {
                    SLog.e(
                        LogCategory.AddCam,
                        "Failed to decode message broadcast",
                        e
                    )
                }
            }.bindWithLifecycle()

        // `scanJob` stays null when BLE is unavailable, so the next call has nothing to cancel.
        scanJob = if (bleOn) {
            viewModelScope.launch {
                // Results pass in order: not activated, non-empty serial, known model, not handled
                // within the last 30 seconds, and not already in `CameraDataManager`.
                synocamBleRepo.getResultFlow(lifecycleOwner)
                    .filterNot { it.isSynoCamActivated } // filter out the activated synocam
                    .filter { it.getSerialNumber().isNotEmpty() } // filter out empty serial number
                    .filter {
                        SynoCamModel.getBySerialNum(it.getSerialNumber()) !=
                                SynoCamModel.UNKNOWN
                    } // filter out unknown camera model
                    .filter {
                        // filter out the synocam processed within the update interval
                        hasExceededUpdateInterval(it.getSerialNumber())
                    }
                    .filterNot { CameraDataManager.getInstance().isExist(it.getSerialNumber()) } // filter out the (added)exist synocam by serial number
                    .collect {
                        onMessageTaskBroadCast(
                            it.toSynoCamCandidate()
                        )
                    }
            }
        } else {
            null
        }
    }

    /**
     * Unseen serials always pass. Example: last at 10000 ms; at 35000 ms the gap is 25000 ms, not
     * over 30000 ms, so false; at 41000 ms it is true.
     */
    private fun hasExceededUpdateInterval(serialNumber: String): Boolean {
        val lastTimeStamp = lastProcessedTimeStamp[serialNumber]
        return if (lastTimeStamp != null) {
            val currentTimeStamp = System.currentTimeMillis()
            val diff = currentTimeStamp - lastTimeStamp

            diff > BLE_CONNECT_PERIOD
        } else {
            true
        }
    }

    private fun onMessageTaskBroadCast(detectedCamInfo: SynoCamCandidate) {
        val serialNumber = detectedCamInfo.serialNumber

        // Stamped before any checks, so a BLE re-sighting is throttled even when this attempt
        // later fails.
        lastProcessedTimeStamp[serialNumber] = System.currentTimeMillis()
        // The map is changed in place. Only a new serial triggers an emission.
        val candidates = newSynoCamsField.value ?: return
        val isNewDiscover = !candidates.containsKey(serialNumber)

        // For Bluetooth connectable camera, need all the network info (dhcp, static) to make the connection.
        viewModelScope.launch {
            try {
                // Stores when the serial is new, when the incoming entry is WebSocket info, or
                // when the stored entry is BLE info. A stored `SynoCamInfo` is never replaced by a
                // later BLE result.
                if (isNewDiscover || detectedCamInfo is SynoCamInfo || candidates[serialNumber] is SynoCamBleInfo) {
                    (detectedCamInfo as? SynoCamBleInfo)?.let {
                        // If fetching network info throws, the catch skips the store, so the
                        // candidate is not added.
                        it.updateNetworkInfo()
                    }

                    candidates[serialNumber] = detectedCamInfo
                }

                if (isNewDiscover) {
                    // Replacing an existing entry does not call `update()`, so the change shows
                    // only with the next emission.
                    newSynoCamsField.update()
                }
            } catch (e: Exception) {
                SLog.e(
                    LogCategory.AddCam,
                    "$serialNumber -> Update network info failed, ignore",
                )
            }
        }
    }

    /**
     * Does nothing when the camera reports no network connection. Otherwise `scanResult` must be
     * non-null, and a failed lookup is rethrown so the caller discards the candidate.
     */
    private suspend fun SynoCamBleInfo.updateNetworkInfo() {
        if (!isNetworkConnected) return

        val configUseCase = SynoWifiCamConfigUseCase(
            lifecycleOwner,
            App.getContext(),
            scanResult!!
        )
        if (!updateSynoCamNetworkInfo(configUseCase)) {
            throw RuntimeException("Failed to get network info")
        }
    }

    companion object {
        /**
         * Builds the view model with the given owner and a `CameraRepository` over the
         * `CameraDataManager` singleton.
         */
        fun createFactory(lifecycleOwner: LifecycleOwner): ViewModelProvider.Factory {
            val builder = InitializerViewModelFactoryBuilder()
            builder.addInitializer(DetectCameraViewModel::class) {
                DetectCameraViewModel(
                    lifecycleOwner,
                    CameraRepository(CameraDataManager.getInstance())
                )
            }
            return builder.build()
        }

        const val MESSAGE_TASK_ENDPOINT = "ss_message_task"
        const val CLIENT_TYPE = "ClientType"
        const val CLIENT_MOBILE = "mobile"
        const val SHOULD_RETURN_BINARY = "blWriteBinary"
        /**
         * 30 seconds, that is 30000 ms.
         */
        private val BLE_CONNECT_PERIOD = 30.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
    }
}
