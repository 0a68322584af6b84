/*
 * Turns the settings screen's view-model state, plus the current camera model and live status,
 * into the screen's UI state. State begins as DEFAULT. toUiState chooses a loading message from
 * the in-flight action, shows a locked status in place of the live one, and sets item visibility
 * from the live status and the removal flag.
 */
package com.zalvono.bee.cam.ui.settings

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.synocam.SynoCamModel

internal data class ViewModelState(
    val camAction: CamSettingsUiState.CamAction?,
    val lockCamStatus: CameraStatus?,
    val showCamResetLearnMoreDialog: Boolean,
    val showCamRemovedSuccessDialog: Boolean,
    val showCamResetSuccessButRemoveFailedDialog: Boolean,
    val showCamDeleteRecordingsSuccessDialog: Boolean,
    val showCamResetFailedAndContinueRemoveDialog: Boolean,
    val keepFilesWhenContinueRemove: Boolean,
    val routeAction: CamSettingsScreenRoute?,
) {
    /**
     * Loading depends only on whether an action is set.
     */
    fun isLoading() = camAction != null

    fun toUiState(
        resourceRepository: ResourceRepository,
        camModel: CamModel?,
        cameraStatus: CameraStatus?,
        isCamRemoved: Boolean,
    ): CamSettingsUiState {
        // Each listed action turns the loading view on with a localized message, and RemoveCamera
        // and DeleteRecordings share the deleting text; null or any other action gives no loading
        // view and an empty message.
        val (showLoadingView, loadingMessage) = when (camAction) {
            CamSettingsUiState.CamAction.DisableCamera -> true to resourceRepository.getString(R.string.str_disabling)
            CamSettingsUiState.CamAction.EnableCamera -> true to resourceRepository.getString(R.string.str_enabling)
            CamSettingsUiState.CamAction.RestartCamera -> true to resourceRepository.getString(R.string.reboot)
            CamSettingsUiState.CamAction.ResetCamera -> true to resourceRepository.getString(R.string.str_reset)
            CamSettingsUiState.CamAction.RemoveCamera -> true to resourceRepository.getString(R.string.conn_status_deleting)
            CamSettingsUiState.CamAction.DeleteRecordings -> true to resourceRepository.getString(R.string.conn_status_deleting)
            else -> false to ""
        }
        // The displayed status prefers lockCamStatus, but the item flags read the live
        // cameraStatus. For example, UNKNOWN with isCamRemoved true shows the remove item and
        // hides the hostname item, and the reset item appears for any status other than NORMAL,
        // null included.
        return CamSettingsUiState(
            name = camModel?.name ?: "Camera",
            host = camModel?.host ?: "",
            deviceModel = camModel?.deviceModel?.let { SynoCamModel.get(it) } ?: SynoCamModel.UNKNOWN,
            cameraStatus = lockCamStatus ?: cameraStatus,
            showLoadingView = showLoadingView,
            loadingMessage = loadingMessage,
            showCamResetLearnMoreDialog = showCamResetLearnMoreDialog,
            showCamRemovedSuccessDialog = showCamRemovedSuccessDialog,
            showCamResetSuccessButRemoveFailedDialog = showCamResetSuccessButRemoveFailedDialog,
            showCamDeleteRecordingsSuccessDialog = showCamDeleteRecordingsSuccessDialog,
            showCamResetFailedAndContinueRemoveDialog = showCamResetFailedAndContinueRemoveDialog,
            showRemoveCamItem = cameraStatus == CameraStatus.UNKNOWN && isCamRemoved,
            showUpdateHostnameItem = cameraStatus == CameraStatus.UNKNOWN && !isCamRemoved,
            showResetCamItem = cameraStatus != CameraStatus.NORMAL,
            routeAction = routeAction,
        )
    }

    companion object {
        /**
         * Nothing in flight, no status lock, no dialogs and no route.
         */
        val DEFAULT = ViewModelState(
            camAction = null,
            lockCamStatus = null,
            showCamResetLearnMoreDialog = false,
            showCamRemovedSuccessDialog = false,
            showCamResetSuccessButRemoveFailedDialog = false,
            showCamDeleteRecordingsSuccessDialog = false,
            showCamResetFailedAndContinueRemoveDialog = false,
            keepFilesWhenContinueRemove = false,
            routeAction = null,
        )
    }


    /**
     * True only when a lock exists and equals the given status, so a null lock gives false even
     * when cameraStatus is null.
     */
    fun canUnLockCamStatus(cameraStatus: CameraStatus?) = lockCamStatus?.takeIf { it == cameraStatus } != null
}
