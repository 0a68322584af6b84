/*
 * Holds the immutable state of a camera settings screen: the camera's name, host, model and
 * status, loading and dialog flags, which remove, reset and hostname entries to show, and a
 * pending route. Nested sealed types list the actions a user can ask of the camera and the kinds
 * of row the settings list holds. Every row supplies a string key. Setting rows pair a title
 * resource with an optional summary and breaking or warning flags, while Header and
 * CameraStatusInfo carry plain text or status data.
 */
package com.zalvono.bee.cam.ui.settings

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.dscam.synocam.SynoCamModel

/**
 * Most dialog flags have no default and must be passed in. Only camSDCardStatus (null) and the
 * removed, unknown and unavailable dialog flags (false) can be left out.
 */
data class CamSettingsUiState(
    val name: String,
    val host: String,
    val deviceModel: SynoCamModel,
    val cameraStatus: CameraStatus?,
    val camSDCardStatus: Int? = null,
    val loadingMessage: String,
    val showLoadingView: Boolean,
    val showCamResetLearnMoreDialog: Boolean,
    val showCamRemovedSuccessDialog: Boolean,
    val showCamResetSuccessButRemoveFailedDialog: Boolean,
    val showCamDeleteRecordingsSuccessDialog: Boolean,
    val showCamResetFailedAndContinueRemoveDialog: Boolean,
    val showCamRemovedDialog: Boolean = false,
    val showCamUnknownDialog: Boolean = false,
    val showCamUnavailableDialog: Boolean = false,
    val showRemoveCamItem: Boolean,
    val showUpdateHostnameItem: Boolean,
    val showResetCamItem: Boolean,
    val routeAction: CamSettingsScreenRoute?,
) {

    /**
     * Every action is a data-free object, so callers can compare actions by identity or with a
     * when over the closed set.
     */
    sealed class CamAction {
        data object EnableCamera : CamAction()
        data object DisableCamera : CamAction()
        data object RemoveCamera : CamAction()
        data object DeleteRecordings : CamAction()
        data object ResetCamera : CamAction()
        data object RestartCamera : CamAction()
    }

    sealed class Item {
        abstract val key: String

        sealed class Setting(
            val title: Int,
            val summary: Int? = null,
            val isBreakingAction: Boolean = false,
            val isWarningSummary: Boolean = false
        ) : Item() {

            /**
             * The key is the runtime class name, so each object gets its own key, and every SDCard
             * instance shares one key whatever its status.
             */
            override val key = javaClass.name

            object CameraSharing : Setting(R.string.cam_settings_device_sharing)
            object EditConnection : Setting(R.string.str_network_connection)
            object RecordingAndDetection : Setting(R.string.settings_recording_and_detection)
            object DetectionRecording : Setting(R.string.str_detection_recording)
            object ContinueRecording : Setting(R.string.str_continue_recording)
            object Image : Setting(R.string.settings_image)
            object VideoAndAudioFormat : Setting(R.string.settings_video_audio_format)
            /**
             * The status value goes into summary unchanged, so a null status means the row has no
             * summary.
             */
            class SDCard(val status: Int?, val isWarning: Boolean) :
                Setting(R.string.settings_sdcard, status, isWarningSummary = isWarning)

            object MountSDCard : Setting(R.string.sdcard_action_mount)
            object UnmountSDCard : Setting(R.string.sdcard_action_unmount)
            object FormatSDCard :
                Setting(R.string.sdcard_action_format, isBreakingAction = true)

            object EnableCamera : Setting(R.string.cam_act_enable)
            object DisableCamera : Setting(R.string.cam_act_disable)
            object DeleteRecordings :
                Setting(R.string.delete_recordings, isBreakingAction = true)

            object RestartCamera : Setting(R.string.cam_settings_restart)
            object RemoveAndReset : Setting(R.string.cam_settings_remove_and_reset, isBreakingAction = true)
            /**
             * This has the same title and flags as RemoveAndReset; only its type, and so its key,
             * differs. RemoveAndKeepFiles relates to Remove the same way.
             */
            object RemoveAndResetAndKeepFiles : Setting(R.string.cam_settings_remove_and_reset, isBreakingAction = true)
            object Remove : Setting(R.string.delete_device, isBreakingAction = true)
            object RemoveAndKeepFiles : Setting(R.string.delete_device, isBreakingAction = true)
        }

        data class Header(
            val text: String
        ) : Item() {
            /**
             * Two headers with equal text get equal keys.
             */
            override val key = text
        }

        data class CameraStatusInfo(
            val name: String,
            val ip: String,
            val synoCamModel: SynoCamModel,
            val cameraStatus: CameraStatus?,
        ) : Item() {
            /**
             * The key is a fixed string, so every status row shares one key.
             */
            override val key = "Camera Status"
        }
    }
}
