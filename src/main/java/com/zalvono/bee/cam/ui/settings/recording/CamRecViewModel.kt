/*
 * Backs the camera recording settings screen: it loads a camera's recording schedule and recording
 * options from the server, keeps an editable working copy of each beside an "origin" snapshot, and
 * saves each part back through its own API call. fetchSchedule fills both copies. The update
 * methods change only the working copies, and uiState combines the working state, the schedule and
 * the detections into screen state that is marked dirty when either working value differs from its
 * origin. Each save validates, calls the API on the IO dispatcher and, on success, copies the
 * working values into the origin and sets finishActivity. Validation problems and failures go out
 * as one-shot actions on uiAction, and the loading and processing flags stop overlapping fetches
 * and saves.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.preference.RecordingSchedulePreference
import com.zalvono.bee.cam.ui.addcamera.model.RetentionDayItem
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.settings.model.RecordingUiAction
import com.zalvono.dscam.tasks.camera.SrvCameraStatusTask
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveRecordingScheduleParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveRecordingSettingParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Holds one camera's recording settings for editing; detections is supplied from outside and feeds
 * both uiState and the empty-detection check in saveSchedule.
 */
class CamRecViewModel(
    val cameraId: Int,
    val detections: StateFlow<Set<CamRecDetectUiState.Detection>?>,
    val resourceRepository: ResourceRepository,
    val recordingSchedulePreference: RecordingSchedulePreference,
) : ViewModel() {

    /**
     * Added to every coroutine launched here; its name comes from TAG.
     */
    private val coroutineName = CoroutineName(TAG)

    /**
     * Working schedule edited by updateSchedule and sent by saveSchedule.
     */
    private val schedule: MutableStateFlow<CamRecordingSchedule> = MutableStateFlow(
        CamRecordingSchedule(mapOf()),
    )
    /**
     * Schedule as last fetched or saved; isDirty compares against it and reset restores it.
     */
    private val originSchedule: MutableStateFlow<CamRecordingSchedule> = MutableStateFlow(
        CamRecordingSchedule(mapOf()),
    )

    /**
     * Working recording options plus the isLoading and isProcessing flags that guard fetchSchedule
     * and the saves.
     */
    private val viewModelState: MutableStateFlow<ViewModelState> = MutableStateFlow(ViewModelState.DEFAULT)
    private val originViewModelState: MutableStateFlow<ViewModelState> = MutableStateFlow(ViewModelState.DEFAULT)

    /**
     * With no replay, an action emitted while nothing collects is dropped; the one-slot buffer
     * lets emit return without waiting for a slow collector.
     */
    private val _uiAction = MutableSharedFlow<RecordingUiAction>(extraBufferCapacity = 1)
    val uiAction: SharedFlow<RecordingUiAction> = _uiAction.asSharedFlow()
    /**
     * Set to true after a successful save; nothing here sets it back to false.
     */
    private val _finishActivity: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val finishActivity: StateFlow<Boolean> = _finishActivity.asStateFlow()

    /**
     * The origin flows are read by value rather than combined, so a change to an origin alone does
     * not emit a new state; the dirty flag is recomputed on the next change of the working state,
     * the schedule or detections. WhileSubscribed(5_000) keeps the upstream running for five
     * seconds after the last collector leaves.
     */
    val uiState: StateFlow<CamRecDetectUiState> = combine(
        viewModelState,
        schedule,
        detections,
        transform = { state, schedule, detections ->
            val hasChanged = (schedule != originSchedule.value) || (state != originViewModelState.value)
            state.toUiState(
                schedule = schedule,
                detections = detections,
                isDirty = hasChanged,
            )
        },
    ).flowOn(Dispatchers.IO).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        ViewModelState.DEFAULT.toUiState(
            schedule = schedule.value,
            detections = detections.value,
            isDirty = false,
        ),
    )

    /**
     * Reads the flows directly, so the result is current even when uiState has no collector.
     */
    fun isDirty(): Boolean {
        return schedule.value != originSchedule.value || viewModelState.value != originViewModelState.value
    }

    /**
     * Discards unsaved edits by copying both origin values back into the working flows.
     */
    fun reset() {
        schedule.update { originSchedule.value.copy() }
        viewModelState.update { originViewModelState.value.copy() }
    }

    /**
     * Shows the schedule wizard dialog once: the dialog is emitted first, and the preference is
     * then marked so later calls do nothing.
     */
    fun showWizardIfNeed() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            if (!recordingSchedulePreference.isRecordingScheduleWizardShown()) {
                showDialog(RecordingUiAction.ShowDialog.RecordingScheduleSetDialog)
                recordingSchedulePreference.setRecordingScheduleWizardShown()
            }
        }
    }

    /**
     * The loading flag is set before the launch, so a second call made while a fetch is running
     * returns at once.
     */
    fun fetchSchedule() {
        if (isLoading()) return
        viewModelState.update { it.copy(isLoading = true) }
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            val response = SrvCameraStatusTask(cameraId).query().response as? SVSCamListVo

            // Only the first camera of the status response is used; a response of another type, an
            // empty list or a missing detailInfo all end in the LoadFailed snackbar.
            val camera = response?.data?.cameras?.getOrNull(0)
            val detailInfo = camera?.detailInfo
            if (camera == null || detailInfo == null) {
                viewModelState.update { it.copy(isLoading = false) }
                showSnackbar(BCSnackbarState.CamSetting.LoadFailed)
                return@launch
            }
            // The origin is set first and the working copy is copied from it, so after a fetch
            // both are equal and isDirty is false.
            originSchedule.update { CamRecordingSchedule.fromResponse(detailInfo.camSchedule) }
            schedule.update { originSchedule.value.copy() }
            originViewModelState.update {
                it.copy(
                    isRetentionEnable = camera.is_rotated_by_date,
                    retentionDays = camera.rotation_by_date,
                    preRecordingSeconds = detailInfo.camPreRecTime,
                    postRecordingSeconds = detailInfo.camPostRecTime,
                    continueRecordingType = camera.continueRecordingType,
                    detectionRecordingType = camera.custom1RecordingType,
                )
            }
            // Clearing isLoading in the same update as the copy lets collectors see the loaded
            // values and the finished flag together.
            viewModelState.update { originViewModelState.value.copy(isLoading = false) }
        }
    }

    /**
     * Replaces the whole map; dirtiness is decided by equality with the origin schedule.
     */
    fun updateSchedule(scheduleMap: Map<CellPosition, RecordingMode>) {
        this.schedule.update { CamRecordingSchedule(scheduleMap) }
    }

    /**
     * The skip flags let a repeated call pass a check that has already produced its dialog.
     */
    fun saveSchedule(
        skipEmptyRecordingCheck: Boolean = false,
        skipEmptyDetectionCheck: Boolean = false,
    ) {
        if (isProcessing()) return
        viewModelState.update { it.copy(isProcessing = true) }
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            var hasContinuousMode = false
            var hasDetectionMode = false
            // Scans every cell; an empty map leaves both flags false, just as an all-None map
            // does.
            schedule.value.scheduleMap.forEach { (_, mode) ->
                when (mode) {
                    RecordingMode.None -> {}
                    RecordingMode.CONTINUOUS -> hasContinuousMode = true
                    RecordingMode.DETECTION -> hasDetectionMode = true
                }
            }

            // With no continuous or detection cell the save stops, and the processing flag is
            // cleared before the dialog so a later call is not blocked.
            if (!hasContinuousMode && !hasDetectionMode && !skipEmptyRecordingCheck) {
                viewModelState.update { it.copy(isProcessing = false) }
                showDialog(RecordingUiAction.ShowDialog.EmptyRecordingDialog)
                return@launch
            }

            // Null detections make the comparison false, so this check passes while detections are
            // still unknown; only a known empty set blocks it.
            if (hasDetectionMode && detections.value?.isEmpty() == true && !skipEmptyDetectionCheck) {
                viewModelState.update { it.copy(isProcessing = false) }
                showDialog(RecordingUiAction.ShowDialog.EmptyDetectionDialog)
                return@launch
            }

            // Thrown exceptions, a response of another type and a non-success response all become
            // false.
            val isSuccessful = runCatching {
                val response = SVSCamApiManager.query<BasicVo>(
                    SVSCamApiBehavior.SAVE_RECORDING_SCHEDULE,
                    SVSCamSaveRecordingScheduleParam(cameraId, with(CamRecordingSchedule) { schedule.value.toRequestString() }),
                ).response as? BasicVo
                response?.isSuccess == true
            }.getOrDefault(false)

            viewModelState.update { it.copy(isProcessing = false) }
            if (isSuccessful) {
                // Making the saved schedule the origin lets isDirty report false before the screen
                // finishes.
                originSchedule.update { schedule.value }
                _finishActivity.update { true }
            } else {
                showSnackbar(BCSnackbarState.CamSetting.LoadFailed)
            }
        }
    }

    /**
     * Each update method below works the same way: a value sets that field in the working state,
     * while null restores the field's origin value.
     */
    fun updatePreRecordSeconds(seconds: Int? = null) {
        viewModelState.update {
            it.copy(preRecordingSeconds = seconds ?: originViewModelState.value.preRecordingSeconds)
        }
    }

    fun updatePostRecordSeconds(seconds: Int? = null) {
        viewModelState.update {
            it.copy(postRecordingSeconds = seconds ?: originViewModelState.value.postRecordingSeconds)
        }
    }

    fun updateRetentionDays(days: Int? = null) {
        viewModelState.update {
            it.copy(retentionDays = days ?: originViewModelState.value.retentionDays)
        }
    }

    fun updateRecordingKeepByTime(enable: Boolean? = null) {
        viewModelState.update {
            it.copy(isRetentionEnable = enable ?: originViewModelState.value.isRetentionEnable)
        }
    }

    fun updateContinueRecordingType(type: CamDefine.RecordingType? = null) {
        viewModelState.update {
            it.copy(continueRecordingType = type ?: originViewModelState.value.continueRecordingType)
        }
    }

    fun updateDetectionRecordingType(type: CamDefine.RecordingType? = null) {
        viewModelState.update {
            it.copy(detectionRecordingType = type ?: originViewModelState.value.detectionRecordingType)
        }
    }

    /**
     * The retention-day check runs whenever retentionDays is set, even when retention is disabled.
     */
    fun saveRecordingSetting() {
        if (isProcessing()) return
        viewModelState.update { it.copy(isProcessing = true) }
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            val state = viewModelState.value
            if (state.retentionDays != null) {
                // A value below the CUSTOM range is raised to the range's first day and a dialog
                // is shown; nothing is sent until the user saves again.
                if (state.retentionDays < RetentionDayItem.CUSTOM.dayRange.first) {
                    viewModelState.update { it.copy(isProcessing = false, retentionDays = RetentionDayItem.CUSTOM.dayRange.first) }
                    showDialog(
                        RecordingUiAction.ShowDialog.InValidValueDialog(
                            message = resourceRepository.getString(R.string.error_retention_days_too_small),
                        ),
                    )
                    return@launch
                }
                // A value above the range is likewise lowered to its last day.
                if (state.retentionDays > RetentionDayItem.CUSTOM.dayRange.last) {
                    viewModelState.update { it.copy(isProcessing = false, retentionDays = RetentionDayItem.CUSTOM.dayRange.last) }
                    showDialog(
                        RecordingUiAction.ShowDialog.InValidValueDialog(
                            message = resourceRepository.getString(R.string.error_retention_days_too_large),
                        ),
                    )
                    return@launch
                }
            }

            // Sends the snapshot taken at the start of the coroutine, so edits made after that
            // point are not included.
            val isSuccessful = runCatching {
                val response = SVSCamApiManager.query<BasicVo>(
                    SVSCamApiBehavior.SAVE_RECORD_SETTING,
                    SVSCamSaveRecordingSettingParam(
                        camId = cameraId,
                        preRecordTime = state.preRecordingSeconds,
                        postRecordTime = state.postRecordingSeconds,
                        enableRotateByDay = state.isRetentionEnable,
                        rotateDays = state.retentionDays,
                        continueRecordingType = state.continueRecordingType,
                        customRecordingType = state.detectionRecordingType,
                    ),
                ).response as? BasicVo

                response?.isSuccess == true
            }.getOrDefault(false)

            if (isSuccessful) {
                // The flags are cleared in the origin copy so that later dirty comparisons do not
                // count loading or processing as changes.
                originViewModelState.update { viewModelState.value.copy(isLoading = false, isProcessing = false) }
                viewModelState.update { it.copy(isProcessing = false) }
                _finishActivity.update { true }
            } else {
                viewModelState.update { it.copy(isProcessing = false) }
                // A failed save shows the same LoadFailed snackbar that a failed fetch uses.
                showSnackbar(BCSnackbarState.CamSetting.LoadFailed)
            }
        }
    }

    private fun isLoading(): Boolean = viewModelState.value.isLoading()
    private fun isProcessing(): Boolean = viewModelState.value.isProcessing()

    /**
     * emit suspends, so each action is sent from its own coroutine, which keeps callers from
     * waiting.
     */
    fun showDialog(action: RecordingUiAction.ShowDialog) {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _uiAction.emit(action)
        }
    }

    private fun showSnackbar(snackbarState: BCSnackbarState) {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _uiAction.emit(RecordingUiAction.ShowSnackbar(snackbarState))
        }
    }

    companion object {
        private const val TAG = "CamRecViewModel"
    }
}
