/*
 * Models the states of an SD card settings screen as one sealed hierarchy in which every state
 * answers the same set of display questions: status text resource ids, usage text and progress,
 * which card actions are visible, and the warning, refresh and dialog flags. Values fixed for a
 * state are assigned inside its subtype. Values that change while an operation runs, such as
 * dialog visibility, processing text, the refresh spinner and usage figures, come in through the
 * data class constructors. A nested sealed type lists the actions a user can request, each with an
 * optional label resource.
 */
package com.zalvono.bee.cam.ui.settings.sdcard

import com.zalvono.bee.cam.R
import com.zalvono.svslib.core.define.CamDefine

/**
 * Because the class is sealed, a when over an instance can cover the six subtypes declared here
 * without an else branch.
 */
sealed class CamSDCardUiState {
    /**
     * Holds a string resource id to be resolved by the UI, not display text.
     */
    abstract val statusTitle: Int
    /**
     * Null means no explanation line is shown, which is the case for Initial and InUse only.
     */
    abstract val statusDescription: Int?
    abstract val usageText: String
    abstract val usageProgress: Float

    /**
     * Fixed to null in Initial, Preparing and NotReady, and supplied by the caller in InUse,
     * Critical and Abnormal.
     */
    abstract val recordingType: CamDefine.RecordingType?

    abstract val isMountVisible: Boolean
    /**
     * Critical is the only state where both mount and unmount are visible; NotReady and Initial
     * offer mount only, while InUse and Abnormal offer unmount only.
     */
    abstract val isUnMountVisible: Boolean
    abstract val isFormatVisible: Boolean
    abstract val isAllVideoRetrievedVisible: Boolean

    /**
     * True only for Critical and Abnormal.
     */
    abstract val isWarningState: Boolean
    /**
     * False for Initial and Preparing, true for every other state.
     */
    abstract val isRefreshEnable: Boolean
    abstract val isRefreshing: Boolean
    abstract val isAllVideoRetrieving: Boolean
    /**
     * Passed in by the caller for NotReady, InUse, Critical and Abnormal, and fixed to false in
     * the two object states.
     */
    abstract val isShowProcessingDialog: Boolean
    abstract val isShowFormatSuccessDialog: Boolean
    abstract val processingText: String?

    data object Initial : CamSDCardUiState() {
        override val statusTitle: Int = R.string.loading
        override val statusDescription: Int? = null
        override val usageText: String = ""
        override val usageProgress: Float = 0f

        override val isMountVisible: Boolean = true
        override val isUnMountVisible: Boolean = false
        override val isFormatVisible: Boolean = false
        override val isAllVideoRetrievedVisible: Boolean = false

        override val isWarningState: Boolean = false
        override val isRefreshEnable: Boolean = false
        override val isRefreshing: Boolean = false
        override val isAllVideoRetrieving: Boolean = false
        override val isShowProcessingDialog: Boolean = false
        override val isShowFormatSuccessDialog: Boolean = false

        override val processingText: String? = null

        override val recordingType: CamDefine.RecordingType? = null
    }

    /**
     * Hides every action and disables refresh while the card prepares, so no operation can start
     * during this state.
     */
    data object Preparing : CamSDCardUiState() {
        override val statusTitle: Int = R.string.sdcard_status_preparing
        override val statusDescription: Int = R.string.sdcard_status_preparing_explanation
        override val usageText: String = ""
        override val usageProgress: Float = 0f

        override val isMountVisible: Boolean = false
        override val isUnMountVisible: Boolean = false
        override val isFormatVisible: Boolean = false
        override val isAllVideoRetrievedVisible: Boolean = false

        override val isWarningState: Boolean = false
        override val isRefreshEnable: Boolean = false
        override val isRefreshing: Boolean = false
        override val isAllVideoRetrieving: Boolean = false
        override val isShowProcessingDialog: Boolean = false
        override val isShowFormatSuccessDialog: Boolean = false

        override val processingText: String? = null

        override val recordingType: CamDefine.RecordingType? = null
    }

    /**
     * Offers mount only. Since data class equality uses only primary constructor properties, two
     * NotReady values with the same dialog, processing text and refreshing values compare equal.
     */
    data class NotReady(
        override val isShowProcessingDialog: Boolean,
        override val processingText: String?,
        override val isRefreshing: Boolean
    ) : CamSDCardUiState() {
        override val statusTitle: Int = R.string.sdcard_status_not_ready
        override val statusDescription: Int = R.string.sdcard_status_not_ready_explanation
        override val usageText: String = ""
        override val usageProgress: Float = 0f

        override val isMountVisible: Boolean = true
        override val isUnMountVisible: Boolean = false
        override val isFormatVisible: Boolean = false
        override val isAllVideoRetrievedVisible: Boolean = false

        override val isWarningState: Boolean = false
        override val isRefreshEnable: Boolean = true
        override val isAllVideoRetrieving: Boolean = false
        override val isShowFormatSuccessDialog: Boolean = false

        override val recordingType: CamDefine.RecordingType? = null
    }

    /**
     * The only state with unmount, format and video retrieval all visible and no warning; usage
     * text and progress come from the caller.
     */
    data class InUse(
        override val isAllVideoRetrieving: Boolean,
        override val recordingType: CamDefine.RecordingType?,
        override val usageText: String,
        override val usageProgress: Float,
        override val isShowFormatSuccessDialog: Boolean,
        override val isShowProcessingDialog: Boolean,
        override val processingText: String?,
        override val isRefreshing: Boolean
    ) : CamSDCardUiState() {
        override val statusTitle: Int = R.string.sdcard_status_in_use
        override val statusDescription: Int? = null

        override val isMountVisible: Boolean = false
        override val isUnMountVisible: Boolean = true
        override val isFormatVisible: Boolean = true
        override val isAllVideoRetrievedVisible: Boolean = true

        override val isWarningState: Boolean = false
        override val isRefreshEnable: Boolean = true
    }

    /**
     * Keeps usage and video retrieval available but hides format and raises the warning flag.
     */
    data class Critical(
        override val isAllVideoRetrieving: Boolean,
        override val recordingType: CamDefine.RecordingType?,
        override val usageText: String,
        override val usageProgress: Float,
        override val isShowFormatSuccessDialog: Boolean,
        override val isShowProcessingDialog: Boolean,
        override val processingText: String?,
        override val isRefreshing: Boolean
    ) : CamSDCardUiState() {
        override val statusTitle: Int = R.string.sdcard_status_critical
        override val statusDescription: Int = R.string.sdcard_status_critical_explanation

        override val isMountVisible: Boolean = true
        override val isUnMountVisible: Boolean = true
        override val isFormatVisible: Boolean = false
        override val isAllVideoRetrievedVisible: Boolean = true

        override val isWarningState: Boolean = true
        override val isRefreshEnable: Boolean = true
    }

    /**
     * Takes no usage parameters, so usage is always empty with zero progress. Retrieval is hidden
     * and isAllVideoRetrieving is fixed to false, while unmount and format stay offered.
     */
    data class Abnormal(
        override val recordingType: CamDefine.RecordingType?,
        override val isShowFormatSuccessDialog: Boolean,
        override val isShowProcessingDialog: Boolean,
        override val processingText: String?,
        override val isRefreshing: Boolean
    ) : CamSDCardUiState() {
        override val statusTitle: Int = R.string.sdcard_status_abnormal
        override val statusDescription: Int = R.string.sdcard_status_abnormal_explanation
        override val usageText: String = ""
        override val usageProgress: Float = 0f

        override val isMountVisible: Boolean = false
        override val isUnMountVisible: Boolean = true
        override val isFormatVisible: Boolean = true
        override val isAllVideoRetrievedVisible: Boolean = false

        override val isWarningState: Boolean = true
        override val isRefreshEnable: Boolean = true
        override val isAllVideoRetrieving: Boolean = false
    }

    /**
     * displayResId is the label resource for the action; ChangeRecordType passes null, so it has
     * no label of its own.
     */
    sealed class SDCardAction(val displayResId: Int?) {
        data object MountSDCard : SDCardAction(R.string.sdcard_action_mount)
        data object FormatSDCard : SDCardAction(R.string.sdcard_action_format)
        data object UnmountSDCard : SDCardAction(R.string.sdcard_action_unmount)
        data object ChangeRecordType : SDCardAction(null)
    }
}
