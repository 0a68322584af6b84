/*
 * Holds the recording settings screen's raw values and turns them into its UI state. toUiState
 * combines them with a caller-given schedule, detection set and dirty flag. The schedule's modes
 * and whether detections are empty choose the tip shown, and missing recording types fall back to
 * high.
 */
package com.zalvono.bee.cam.ui.settings.recording

import com.zalvono.svslib.core.define.CamDefine

internal data class ViewModelState(
    private val isLoading: Boolean,
    private val isProcessing: Boolean,
    val isRetentionEnable: Boolean?,
    val retentionDays: Int?,
    val preRecordingSeconds: Int?,
    val postRecordingSeconds: Int?,
    val continueRecordingType: CamDefine.RecordingType?,
    val detectionRecordingType: CamDefine.RecordingType?,
) {

    /**
     * Convert the ViewModelState to UiState.
     *
     * The enabled flags are derived from the detections and the schedule's continue / detection modes.
     */
    fun toUiState(
        schedule: CamRecordingSchedule,
        detections: Set<CamRecDetectUiState.Detection>?,
        isDirty: Boolean
    ): CamRecDetectUiState {
        val hasContinueMode = schedule.hasContinueMode
        val hasDetectionMode = schedule.hasDetectionMode

        // Every tip needs non-null detections, so null detections show none. With empty detections
        // and both modes set, the detection tip shows and the capture tip does not, because of
        // !hasDetectionMode.
        val isAlwaysOn = detections != null && detections.isEmpty() &&
            hasContinueMode && !hasDetectionMode
        val isDetection = detections != null && detections.isEmpty() &&
            hasDetectionMode

        // These two differ only in whether detections are empty. Checked case by case, at most one
        // of the four tips is ever true.
        val isSchedule = detections != null && detections.isNotEmpty() &&
            !hasContinueMode && !hasDetectionMode
        val isAuto = detections != null && detections.isEmpty() &&
            !hasContinueMode && !hasDetectionMode

        return CamRecDetectUiState(
            schedule = schedule,
            showCaptureEventTip = isAlwaysOn,
            showDetectionRecordTip = isDetection,
            showRecordEventTip = isSchedule,
            showNoRecordAndDetectionTip = isAuto,
            isRetentionEnable = isRetentionEnable,
            retentionDays = retentionDays,
            preRecordingSeconds = preRecordingSeconds,
            postRecordingSeconds = postRecordingSeconds,
            continueRecordingType = continueRecordingType ?: CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH,
            detectionRecordingType = detectionRecordingType ?: CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH,
            detections = detections?.toList().orEmpty(),

            isLoading = isLoading,
            isProcessing = isProcessing,
            isDirty = isDirty
        )
    }

    fun isLoading(): Boolean = isLoading

    /**
     * Loading and processing are private, so callers read them only through these accessors.
     */
    fun isProcessing(): Boolean = isProcessing

    companion object {
        /**
         * With all values null, toUiState falls back to high for both recording types.
         */
        val DEFAULT = ViewModelState(false, false, null, null, null, null, null, null)
    }
}
