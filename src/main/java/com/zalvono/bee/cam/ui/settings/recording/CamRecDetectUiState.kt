/*
 * Holds one immutable snapshot of the recording and detection settings screen: the schedule, four
 * flags for which tips to show, nullable retention and pre/post-recording values, the recording
 * type for continuous and detection recording, the chosen detection kinds, and loading, processing
 * and dirty flags. Changes come as new copies of the data class.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.annotation.DrawableRes
import com.zalvono.bee.cam.R
import com.zalvono.svslib.core.define.CamDefine

data class CamRecDetectUiState(
    val schedule: CamRecordingSchedule,

    val showCaptureEventTip: Boolean,
    val showDetectionRecordTip: Boolean,
    val showRecordEventTip: Boolean,
    val showNoRecordAndDetectionTip: Boolean,

    val isRetentionEnable: Boolean?,
    val retentionDays: Int?,
    val preRecordingSeconds: Int?,
    val postRecordingSeconds: Int?,

    val continueRecordingType: CamDefine.RecordingType,
    val detectionRecordingType: CamDefine.RecordingType,

    val detections: List<Detection>,

    val isLoading: Boolean,
    val isProcessing: Boolean,
    val isDirty: Boolean,
) {
    /**
     * Each detection kind carries the drawable resource id of its icon, so the UI can draw a
     * detection straight from the enum.
     */
    enum class Detection(
        @DrawableRes val icon: Int,
    ) {
        People(R.drawable.bc_ic_rec_avatar),
        Pet(R.drawable.bc_ic_rec_pet),
        Vehicle(R.drawable.bc_ic_rec_car),
        Intrusion(R.drawable.bc_ic_rec_intrusion),
        Motion(R.drawable.bc_ic_rec_motion),
        Audio(R.drawable.bc_ic_rec_sound),
        Tampering(R.drawable.bc_ic_rec_tampering),
    }
}
