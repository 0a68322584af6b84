/*
 * Drives the firmware update settings screen for the one camera given by cameraId. The camera's
 * record is taken from the repository's camera list and combined with a private ViewModelState
 * into uiState, so API results change only ViewModelState while auto-update and current firmware
 * come from the camera record. checkOnlineUpgrade asks the camera edit API for an available
 * firmware version and reads the polling manager's install statuses to decide between enabling
 * "update now" and navigating to the update flow. setAutoUpdateFirmware sends the switch and on
 * success sets finishActivity. One-off events go out through uiAction.
 */
package com.zalvono.bee.cam.ui.firmware.update.setting

import com.zalvono.bee.cam.ui.fti.model.InstallStatus
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.vos.svswebapi.camera.synocam.SynoCamOnlineFirmwareUpgradeVo
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAutoUpgradeParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoGetOnlineFirmwareUpgradeParam
import com.zalvono.svslib.core.vos.BasicVo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * True only for Downloading and Updating, under both the Add flow and the plain FirmwareUpdating
 * flow; every other status gives false.
 */
private fun InstallStatus.isDownloadingOrUpdating(): Boolean {
    return this == InstallStatus.Status.Add.FirmwareUpdating.Downloading ||
            this == InstallStatus.Status.Add.FirmwareUpdating.Updating ||
            this == InstallStatus.Status.FirmwareUpdating.Downloading ||
            this == InstallStatus.Status.FirmwareUpdating.Updating
}

/**
 * cameraId selects the camera record and the install status entry, and is the only camera id sent
 * in each web API call.
 */
class FirmwareUpdateSettingViewModel(
    val cameraId: Int,
    private val cameraRepository: CameraRepository,
    private val pollingDataManager: PollingDataManager,
) : ViewModel() {

    /**
     * Added to the context of both launched coroutines, so their work carries this name.
     */
    private val coroutineName: CoroutineName = CoroutineName("FirmwareUpdateSettingViewModel")

    /**
     * Null until the first list arrives and whenever no camera in it has cameraId.
     * WhileSubscribed(5000) would stop the upstream 5 seconds after the last subscriber leaves,
     * but uiState collects this eagerly, so it stays active for the ViewModel's life and
     * getReleaseNoteLink can read value.
     */
    private val cameraModel: StateFlow<CamModel?> = cameraRepository.cameraList
        .map { list -> list.find { camera -> camera.id == cameraId } }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), null)

    /**
     * Holds only the results of this ViewModel's own actions; toUiState merges it with the camera
     * record.
     */
    private val viewModelState = MutableStateFlow(ViewModelState.DEFAULT)

    /**
     * Recomputed whenever either source emits. Eagerly starts collecting at creation, before the
     * screen subscribes; the initial value is DEFAULT mapped with no camera, which gives every
     * flag false and version "--".
     */
    val uiState: StateFlow<FirmwareUpdateSettingUiState> = combine(
        viewModelState,
        cameraModel,
    ) { viewModelState, cameraModel ->
        viewModelState.toUiState(cameraModel)
    }.flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Eagerly, ViewModelState.DEFAULT.toUiState(null))

    /**
     * With no replay, events emitted while nobody collects are dropped; with a collector, one
     * event can wait in the extra slot, and emit suspends while that slot is full.
     */
    private val _uiAction = MutableSharedFlow<FirmwareUpdateSettingUiAction>(extraBufferCapacity = 1)
    val uiAction: SharedFlow<FirmwareUpdateSettingUiAction> = _uiAction.asSharedFlow()

    /**
     * A one-way latch: set true only after the auto-update change succeeds and never reset here.
     */
    private val _finishActivity = MutableStateFlow(false)
    val finishActivity: StateFlow<Boolean> = _finishActivity.asStateFlow()

    /**
     * A missing camera or deviceModel falls back to UNKNOWN, which, like any model not listed
     * below, returns null; six models map to fixed release-note links.
     */
    fun getReleaseNoteLink(): String? {
        val model = cameraModel.value?.deviceModel?.let { SynoCamModel.get(it) } ?: SynoCamModel.UNKNOWN
        return when (model) {
            SynoCamModel.CC400W -> "https://links.example/cc400w"
            SynoCamModel.CC410W -> "https://links.example/cc410w"
            SynoCamModel.TC500 -> "https://links.example/tc500"
            SynoCamModel.TC510 -> "https://links.example/tc510"
            SynoCamModel.BC500 -> "https://links.example/bc500"
            SynoCamModel.BC510 -> "https://links.example/bc510"
            else -> null
        }
    }

    /**
     * isLoading is set before launching so progress shows at once; every path in the coroutine
     * clears it.
     */
    fun checkOnlineUpgrade() {
        viewModelState.update {
            it.copy(isLoading = true)
        }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            val param = SynoGetOnlineFirmwareUpgradeParam(listOf(cameraId))
            // Runs on the IO dispatcher with only cameraId requested; a null response or a
            // non-success result is treated as a load failure.
            val result = SynoCamEditApiManager.query<SynoCamOnlineFirmwareUpgradeVo>(SynoCamEditApiBehavior.GET_ONLINE_FIRMWARE_UPGRADE, param)
            val vo = result.response

            if (vo != null && vo.isSuccess) {
                // If no entry matches, newVersion becomes null and toUiState falls back to the
                // camera's current firmware.
                val upgradeVo = vo.data.resultList.find { it.camId == cameraId }
                // A one-time read of the install statuses, so the branch below reflects them only
                // at this moment.
                val status = pollingDataManager.installStatuses.value.firstOrNull { it.cameraId == cameraId }
                // Null when the camera has no install status entry, which sends the when below to
                // its third branch.
                val isNotifyDownloadingOrUpdating = status?.isDownloadingOrUpdating()

                // Busy downloading or updating disables update now and navigates to the update
                // screen; a known idle status enables update now; no status disables it and shows
                // LoadFailed, though newVersion is still stored in all three.
                when (isNotifyDownloadingOrUpdating) {
                    true -> {
                        viewModelState.update {
                            it.copy(
                                isLoading = false,
                                newVersion = upgradeVo?.firmwareVersion,
                                isUpdateNowEnable = false,
                            )
                        }
                        _uiAction.emit(FirmwareUpdateSettingUiAction.GoToFirmwareUpdate)
                    }
                    false -> {
                        viewModelState.update {
                            it.copy(
                                isLoading = false,
                                newVersion = upgradeVo?.firmwareVersion,
                                isUpdateNowEnable = true,
                            )
                        }
                    }
                    null -> {
                        viewModelState.update {
                            it.copy(
                                isLoading = false,
                                newVersion = upgradeVo?.firmwareVersion,
                                isUpdateNowEnable = false,
                            )
                        }
                        _uiAction.emit(FirmwareUpdateSettingUiAction.ShowSnackbar(BCSnackbarState.CamSetting.LoadFailed))
                    }
                }
            } else {
                // Only isLoading is cleared here; newVersion and isUpdateNowEnable keep their
                // previous values.
                viewModelState.update {
                    it.copy(isLoading = false)
                }
                _uiAction.emit(FirmwareUpdateSettingUiAction.ShowSnackbar(BCSnackbarState.CamSetting.LoadFailed))
            }
        }
    }

    /**
     * isProcessing is cleared as soon as the request returns, before success or failure is
     * handled.
     */
    fun setAutoUpdateFirmware(enable: Boolean) {
        viewModelState.update { it.copy(isProcessing = true) }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            val param = SynoCamChangeAutoUpgradeParam(cameraId, enable)
            val vo = SynoCamEditApiManager.query<BasicVo>(SynoCamEditApiBehavior.CHANGE_AUTO_UPGRADE, param).response
            viewModelState.update { it.copy(isProcessing = false) }
            // Success changes no state field, since isAutoUpdateEnable comes only from the camera
            // record; failure reuses the LoadFailed snackbar.
            if (vo?.isSuccess == true) {
                _finishActivity.value = true
            } else {
                _uiAction.emit(FirmwareUpdateSettingUiAction.ShowSnackbar(BCSnackbarState.CamSetting.LoadFailed))
            }
        }
    }

    companion object {
        private const val TAG = "FirmwareUpdateSettingViewModel"

        /**
         * Builds the ViewModel with a new CameraRepository over the shared CameraDataManager
         * instance and the shared PollingDataManager instance.
         */
        fun createViewModelFactory(
            camId: Int,
        ): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                FirmwareUpdateSettingViewModel(
                    cameraId = camId,
                    cameraRepository = CameraRepository(CameraDataManager.getInstance()),
                    pollingDataManager = PollingDataManager.getInstance(),
                )
            }
        }
    }
}
