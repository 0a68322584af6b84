/*
 * Drives the SD card settings screen for one camera. It loads the card status and whether edge
 * recordings are being retrieved, runs mount, unmount, format and recording-type changes, and
 * reports results through a snackbar flow and a finish flag. The private ViewModelState is
 * combined with this camera's model from cameraRepository to build uiState. init, refresh and
 * prepare each set their own loading flag and share internalLoad, and the status load clears all
 * three flags. Actions are serialized through sdCardAction. A successful mount, unmount or format
 * calls prepare to reload, and after a mount the reload polls until the card reports normal.
 */
package com.zalvono.bee.cam.ui.settings.sdcard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.SDCardRepository
import com.zalvono.bee.cam.data.remote.model.SDCardModel
import com.zalvono.bee.cam.data.remote.model.SDCardResultModel
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardUiState.SDCardAction
import com.zalvono.dscam.vos.svswebapi.camera.SVSCamGetRetrivingEdgeRecordingInfoVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeEdgeRecordProfileParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.vos.BasicVo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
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

class CamSDCardViewModel(
    private val cameraId: Int,
    private val resourceRepository: ResourceRepository,
    private val cameraRepository: CameraRepository,
    private val sdCardRepository: SDCardRepository
) : ViewModel() {
    companion object {
        private const val TAG = "CamSDCardViewModel"
        /**
         * Polling makes at most this many extra reads after the first one, spaced by the delay
         * below. The worst case is four requests over about fifteen seconds plus their own
         * duration.
         */
        private const val LOAD_STATUS_MAX_RETRY = 3
        private const val LOAD_STATUS_RETRY_DELAY_MS = 5 * 1000L
    }

    private val coroutineName = CoroutineName("CamSDCardViewModel")

    /**
     * The single source of truth that every method mutates through update. UI-facing values are
     * derived from it and never written directly.
     */
    private val viewModelState = MutableStateFlow(ViewModelState.DEFAULT)

    /**
     * Holds null until the camera list emits and also when no camera has cameraId.
     * WhileSubscribed(5000) keeps the upstream alive for five seconds after the last collector
     * leaves.
     */
    private val currentCameraModel = cameraRepository
        .cameraList
        .map { cameraList ->
            cameraList.find { it.id == cameraId }
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Recomputed whenever either the local state or the camera model changes. The initial value is
     * built from the current state with a null camera, so collectors get a value before combine
     * first emits.
     */
    val uiState: StateFlow<CamSDCardUiState> =
        combine(
            viewModelState,
            currentCameraModel
        ) { state, cameraModel ->
            state.toUiState(resourceRepository, cameraModel)
        }
            .flowOn(Dispatchers.IO)
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                viewModelState.value.toUiState(resourceRepository, null)
            )

    /**
     * Without replay, events emitted while nothing collects are dropped. The one-slot buffer lets
     * emit return at once when a collector is present but behind.
     */
    private val _snackBarAction = MutableSharedFlow<BCSnackbarState>(extraBufferCapacity = 1)
    val snackBarAction = _snackBarAction.asSharedFlow()

    /**
     * Set to true only after a successful recording-type change, and nothing here resets it.
     */
    private val _finishActivity = MutableStateFlow(false)
    val finishActivity = _finishActivity.asStateFlow()

    fun init() {
        // A second call made while any load flag is set is ignored, so init, refresh and prepare
        // never overlap.
        if (isLoading()) return
        viewModelState.update { state -> state.copy(isInitial = true) }
        internalLoad()
    }

    fun refresh() {
        if (isLoading()) return
        viewModelState.update { state -> state.copy(isRefreshing = true) }
        internalLoad()
    }

    private fun prepare() {
        if (isLoading()) return
        viewModelState.update { state -> state.copy(isPreparing = true) }
        internalLoad()
    }

    /**
     * The two loads run in separate coroutines with no ordering. Only the status load clears the
     * loading flags, so the retrieving flag may update before or after them.
     */
    private fun internalLoad() {
        loadSDCardStatus()
        loadRetrivingStatus()
    }

    private fun loadRetrivingStatus() {
        viewModelScope.launch {
            val response = SVSCamApiManager.query<SVSCamGetRetrivingEdgeRecordingInfoVo>(
                SVSCamApiBehavior.GET_RETRIVING_EDGE_RECORDING_INFO,
                SVSCamSimpleIdParam(cameraId)
            ).response
            // A missing response, missing data or negative startTime all count as not retrieving.
            // For example, a null response gives -1 and therefore false, while a startTime of 0
            // gives true.
            val isRetrieving = (response?.data?.startTime ?: -1L) >= 0
            viewModelState.update { state ->
                state.copy(isVideoRetrieving = isRetrieving)
            }
        }
    }

    private fun loadSDCardStatus() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // isMountedSucceed is true only right after a successful mount. In that case the load
            // polls instead of reading once.
            val sdCardModel = if (viewModelState.value.isMountedSucceed == true) {
                pollingGetSDCardModelUntilNormal()
            } else {
                getSDCardModel()
            }
            // On failure the previous sdCardModel is kept, but all flags are still cleared.
            // Clearing sdCardAction here is what ends a successful mount or unmount.
            viewModelState.update { state ->
                sdCardModel?.let {
                    state.copy(
                        sdCardModel = it,
                        isInitial = false,
                        isPreparing = false,
                        isRefreshing = false,
                        isMountedSucceed = null,
                        sdCardAction = null
                    )
                } ?: state.copy(
                    isInitial = false,
                    isPreparing = false,
                    isRefreshing = false,
                    isMountedSucceed = null,
                    sdCardAction = null
                )
            }
            // The polling path always returns a model, so this snackbar can only follow a single
            // failed read.
            sdCardModel ?: run {
                showSnackbar(BCSnackbarState.CamSetting.LoadFailed)
            }
        }
    }

    /**
     * Any exception from the repository becomes null, so callers treat errors and missing data
     * alike.
     */
    private suspend fun getSDCardModel() =
        runCatching {
            sdCardRepository.getSDCard(cameraId)
        }.getOrNull()

    private suspend fun pollingGetSDCardModelUntilNormal(): SDCardModel {
        // polling
        var retryCount = 0
        // A failed first read falls back to DEFAULT, and later failures keep the last good model.
        // Example: not normal, then a failed read, then normal ends the loop after two retries
        // with the normal model.
        var sdCardModel = getSDCardModel() ?: SDCardModel.DEFAULT
        while (!sdCardModel.isNormal && retryCount < LOAD_STATUS_MAX_RETRY) {
            delay(LOAD_STATUS_RETRY_DELAY_MS)
            sdCardModel = getSDCardModel() ?: sdCardModel
            retryCount++
        }

        return sdCardModel
    }

    fun mount() {
        // Mount, unmount, format and type change all share this guard, so only one action runs at
        // a time.
        if (isProcessing()) return
        viewModelState.update { state ->
            state.copy(
                sdCardAction = SDCardAction.MountSDCard
            )
        }
        viewModelScope.launch(Dispatchers.IO + coroutineName) {
            // A result code with no matching enum entry yields null, which is treated as a failure
            // with the generic message. A thrown exception maps to ACT_FAIL.
            val result = runCatching {
                sdCardRepository.mountSDCard(cameraId).let { resultModel ->
                    SDCardResultModel.MOUNT.entries.find {
                        it.id == resultModel.result
                    }
                }
            }.getOrElse {
                SDCardResultModel.MOUNT.SD_MOUNT_ACT_FAIL
            }
            if (result == SDCardResultModel.MOUNT.SD_MOUNT_ACT_SUCCESS) {
                // This must be set before prepare so that loadSDCardStatus sees it and polls.
                // sdCardAction stays set until that load finishes.
                viewModelState.update { state -> state.copy(isMountedSucceed = true) }
                prepare()
            } else {
                val contentId = when (result) {
                    SDCardResultModel.MOUNT.SD_MOUNT_ACT_NO_CARD -> R.string.sdcard_action_mount_failed_no_sdcard
                    else -> R.string.sdcard_action_mount_failed
                }
                // Recording false keeps the next load from polling.
                viewModelState.update { state -> state.copy(isMountedSucceed = false, sdCardAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.MountSDCard(false, contentId))
            }
        }
    }

    fun unmount() {
        if (isProcessing()) return
        viewModelState.update { state ->
            state.copy(
                sdCardAction = SDCardAction.UnmountSDCard
            )
        }
        viewModelScope.launch(Dispatchers.IO + coroutineName) {
            val result = runCatching {
                sdCardRepository.umountSDCard(cameraId).let { resultModel ->
                    SDCardResultModel.UNMOUNT.entries.find {
                        it.id == resultModel.result
                    }
                }
            }.getOrElse {
                SDCardResultModel.UNMOUNT.SD_UNMOUNT_ACT_FAIL
            }
            if (result == SDCardResultModel.UNMOUNT.SD_UNMOUNT_ACT_SUCCESS) {
                // On success sdCardAction is left set, and the reload clears it.
                prepare()
            } else {
                val contentId = when (result) {
                    SDCardResultModel.UNMOUNT.SD_UNMOUNT_ACT_NO_CARD -> R.string.sdcard_action_unmount_failed_no_sdcard
                    else -> R.string.sdcard_action_unmount_failed
                }
                viewModelState.update { state -> state.copy(sdCardAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.UnmountSDCard(false, contentId))
            }
        }
    }

    fun format() {
        if (isProcessing()) return
        viewModelState.update { state ->
            state.copy(
                sdCardAction = SDCardAction.FormatSDCard
            )
        }
        viewModelScope.launch(Dispatchers.IO + coroutineName) {
            val result = runCatching {
                sdCardRepository.formatSDCard(cameraId).let { resultModel ->
                    SDCardResultModel.RESET.entries.find {
                        it.id == resultModel.result
                    }
                }
            }.getOrElse {
                SDCardResultModel.RESET.SD_RESET_FAIL
            }
            if (result == SDCardResultModel.RESET.SD_RESET_SUCCESS) {
                // Unlike mount and unmount, the action is cleared right away here and the success
                // dialog is raised while the reload runs.
                prepare()
                viewModelState.update { state -> state.copy(isShowFormatSuccessDialog = true, sdCardAction = null) }
            } else {
                val contentId = when (result) {
                    SDCardResultModel.RESET.SD_NO_CARD -> R.string.sdcard_action_format_failed_no_sdcard
                    else -> R.string.sdcard_action_format_failed
                }
                viewModelState.update { state -> state.copy(sdCardAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.FormatSDCard(false, contentId))
            }
        }
    }

    fun updateRecordingType(type: CamDefine.RecordingType) {
        if (isProcessing()) return
        // Choosing the type already shown does nothing and sends no request.
        if (type == uiState.value.recordingType) return
        viewModelState.update { state ->
            state.copy(sdCardAction = SDCardAction.ChangeRecordType)
        }
        viewModelScope.launch(Dispatchers.IO + coroutineName) {
            val response = SynoCamEditApiManager.query<BasicVo>(
                SynoCamEditApiBehavior.CHANGE_EDGE_RECORD_PROFILE,
                SynoCamChangeEdgeRecordProfileParam(
                    cameraId,
                    type
                )
            ).response
            // A missing response counts as failure.
            val isSuccessful = response?.isSuccess ?: false
            if (isSuccessful) {
                viewModelState.update { state -> state.copy(sdCardAction = null) }
                // Success closes the screen instead of reloading the status.
                _finishActivity.value = true
            } else {
                viewModelState.update { state -> state.copy(sdCardAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.UpdateSDCardRecordType(false))
            }
        }
    }

    private fun isLoading() =
        viewModelState.value.isInitial || viewModelState.value.isPreparing || viewModelState.value.isRefreshing

    /**
     * A non-null sdCardAction marks an action in progress. Every action path sets it back to null,
     * either directly or through the status load.
     */
    private fun isProcessing() = viewModelState.value.sdCardAction != null

    private fun showSnackbar(snackbarState: BCSnackbarState) {
        // Launching a coroutine lets callers on any dispatcher fire the event without suspending.
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _snackBarAction.emit(snackbarState)
        }
    }

    /**
     * Clear Dialog State
     */
    fun clearDialog() {
        // Only the format-success flag is reset, so this dismisses the dialog raised after a
        // successful format.
        viewModelState.update { state -> state.copy(isShowFormatSuccessDialog = false) }
    }

}
