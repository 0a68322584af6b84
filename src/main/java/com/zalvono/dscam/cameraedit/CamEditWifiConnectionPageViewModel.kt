/*
 * Finds a camera over Bluetooth LE and guides changing its Wi‑Fi connection. searchCam looks for
 * an advertisement whose serial number matches the loaded camModel and stores it in
 * _scanResultFlow. stepFlow combines that result with needAuthenticate and isOpenForPunch to
 * choose which page to show. doPunch and closePunch each build a SynoWifiCamConfigUseCase from the
 * stored result, checking credentials first when the camera reports being activated, and
 * savePunchResult sends the punch's address and ports to the host. initData reads isOpenForPunch
 * from the bundle, and a broadcast receiver follows Bluetooth adapter state while the view model
 * lives.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.BleStateProvider
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase.SynocamPunchResult
import com.zalvono.dscam.camera.add.wireless.getSerialNumber
import com.zalvono.dscam.camera.edit.CamEditTestConnectionFragment
import com.zalvono.dscam.cameraadd.SynoCamBleSearchRepository
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveConnectionParam
import com.zalvono.svslib.bleconnector.isSynoCamActivated
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.firstWithTimeout
import com.zalvono.svslibx.log.SLog
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import com.zalvono.svslib.core.vos.cam.SVSCamListVo

class CamEditWifiConnectionPageViewModel(application: Application) : CamViewModel(application), BleStateProvider {

    companion object {
        /**
         * The key, modelClass and handle are ignored, so this factory always builds this view
         * model from the activity's application.
         */
        fun provideFactory(activity: ComponentActivity): AbstractSavedStateViewModelFactory =
            object : AbstractSavedStateViewModelFactory(activity, null) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                    CamEditWifiConnectionPageViewModel(activity.application) as T
            }
    }

    /**
     * This is a plain var and not a flow, so changing it does not re-run stepFlow; it is read only
     * when needAuthenticate or the scan result emits.
     */
    var isOpenForPunch = false

    override val bleState = MutableStateFlow<BleStateProvider.BleState>(BleStateProvider.BleState.NoPermission)

    private val synocamBleRepo = SynoCamBleSearchRepository(getApplication())
    private val _scanResultFlow: MutableStateFlow<ScanResult?> = MutableStateFlow(null)
    val scanResultFlow: StateFlow<ScanResult?> = _scanResultFlow.asStateFlow()

    /**
     * True only once loading has finished without a matching device, for example after searchCam
     * logs a timeout.
     */
    val isEmptyFlow: Flow<Boolean> = combine(isLoadingState, _scanResultFlow) { isLoading, scanResult ->
        !isLoading && scanResult == null
    }

    val needAuthenticate = MutableStateFlow(false)

    /**
     * Emits null while there is no scan result, which replaces the AP_SELECTION seed value. With a
     * result, AUTHENTICATE takes priority over PUNCH_PROCESSING, which takes priority over
     * AP_SELECTION: a result with needAuthenticate false and isOpenForPunch true gives
     * PUNCH_PROCESSING.
     */
    val stepFlow = combine(needAuthenticate, _scanResultFlow) { needAuthenticate, scanResult ->
        if (scanResult != null) {
            when {
                needAuthenticate -> EditWifiStep.AUTHENTICATE
                isOpenForPunch -> EditWifiStep.PUNCH_PROCESSING
                else -> EditWifiStep.AP_SELECTION
            }
        } else null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, EditWifiStep.AP_SELECTION)

    val scanResult: ScanResult?
        get() = _scanResultFlow.value

    init {
        val bleReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    updateBleState(context)
                }
            }
        }
        // The overload that takes an export flag exists only from API 33, so older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplication<Application>().registerReceiver(
                bleReceiver,
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            getApplication<Application>().registerReceiver(
                bleReceiver,
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            )
        }
        // A MutableStateFlow never completes, so onCompletion runs only when viewModelScope is
        // cancelled as the view model is cleared, and that is when the receiver is unregistered.
        bleState.onCompletion { getApplication<Application>().unregisterReceiver(bleReceiver) }.launchIn(viewModelScope)
    }

    suspend fun searchCam(lifecycleOwner: LifecycleOwner) {
        // Returns without scanning or touching the loading state when no camModel has been set.
        val model = camModel ?: return
        setSearchLoading(true)
        SLog.i(LogCategory.CamSettings, "start search cam ${camModel?.name}")

        // Only a result with the model's serial number counts; the null branch is logged as a
        // timeout, and _scanResultFlow keeps its earlier value.
        synocamBleRepo.getResultFlow(lifecycleOwner)
            .firstWithTimeout(10.toDuration(DurationUnit.SECONDS)) { scanResult ->
                scanResult.getSerialNumber() == model.serialNumber
            }?.let {
                _scanResultFlow.emit(it)
            } ?: run {
            SLog.i(LogCategory.CamSettings, "timeout searching ${camModel?.name}")
        }

        // When a device was found and the page was opened for punching, loading stays on so the
        // punch step can continue; in every other case it is cleared.
        if (_scanResultFlow.value == null || !isOpenForPunch) {
            setSearchLoading(false)
        }
    }

    suspend fun doPunch(context: Context, account: String, password: String): SynocamPunchResult? {
        SLog.i(LogCategory.CamSettings, "${camModel?.serialNumber} -> do punch")

        // Returns null both without a scan result and after a failed credential check, so callers
        // cannot tell these cases apart.
        val scanResult = scanResult ?: return null
        // The cast throws unless the context is also a LifecycleOwner, such as an activity.
        val configUseCase = SynoWifiCamConfigUseCase(context as LifecycleOwner, context, scanResult)
        // Credentials are checked only for cameras that report being activated; other cameras are
        // punched without a check.
        if (scanResult.isSynoCamActivated) {
            if (!configUseCase.verifyCamCredentials(account, password)) {
                SLog.e(LogCategory.CamSettings, "Failed to punch due to auth error")
                return null
            }
        }

        return withContext(Dispatchers.IO) {
            configUseCase.punch(camModel)
        }
    }

    suspend fun savePunchResult(punchResult: SynocamPunchResult) {
        // Does nothing without camIdOnHost. RTSP is always enabled, and the punch's mediaPort is
        // saved as the RTSP port.
        val camIdOnHost = camModel?.camIdOnHost ?: return
        SVSCamApiManager.query<SVSCamListVo>(
            SVSCamApiBehavior.SAVE_CONNECTION, SVSCamSaveConnectionParam(
                camId = camIdOnHost,
                host = punchResult.ip,
                port = punchResult.port,
                isHttps = punchResult.isHttps,
                rtspPortEnable = true,
                rtspPort = punchResult.mediaPort
            )
        )
    }

    suspend fun closePunch(context: Context, account: String, password: String) {
        // Here the whole sequence, including the credential check, runs on the IO dispatcher,
        // whereas doPunch moves only the punch call to IO.
        withContext(Dispatchers.IO) {
            val scanResult = scanResult ?: return@withContext
            val configUseCase = SynoWifiCamConfigUseCase(context as LifecycleOwner, context, scanResult)
            if (scanResult.isSynoCamActivated) {
                if (!configUseCase.verifyCamCredentials(account, password)) {
                    SLog.e(LogCategory.CamSettings, "Failed to close punch due to auth error")
                    return@withContext
                }
            }
            configUseCase.closePunch()
        }
    }

    enum class EditWifiStep(val fragmentClass: Class<out Fragment>, @StringRes val titleResId: Int) {
        AUTHENTICATE(CamEditWifiConnectionBleAuthFragment::class.java, R.string.authenticate_camera),
        AP_SELECTION(SynoCamEditWifiFragment::class.java, R.string.cam_select_wifi_page_title),
        PUNCH_PROCESSING(CamEditTestConnectionFragment::class.java, R.string.testing_connection_page_title);

        companion object {
            /**
             * AP_SELECTION is passed to Common.getEnum as the default.
             */
            fun get(type: Int): EditWifiStep = Common.getEnum(type, AP_SELECTION)
        }
    }

    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        super.initData(camModel, bundle, callBack)

        // Defaults to false when the bundle has no DO_PUNCH entry.
        isOpenForPunch = bundle.getBoolean("DO_PUNCH", false)
        SLog.d(LogCategory.CamSettings, "isOpenForPunch: $isOpenForPunch")
    }

    /**
     * searchCam sets this to true before scanning and clears it afterwards, as described above.
     */
    fun setSearchLoading(loading: Boolean) {
        isLoading = loading
    }
}
