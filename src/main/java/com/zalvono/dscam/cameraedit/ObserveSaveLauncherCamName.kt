/*
 * Submits a new camera name through the model and settles the edit by the outcome. Success commits
 * the name field, copies the name onto the given camera model and sets the activating flag.
 * Failure always reverts the field before choosing how to report the error.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.net.DSMApiErrorInfo
import com.zalvono.svslibx.log.SLog

internal suspend fun observeSaveLauncherCamName(
    model: CamDeviceManagementViewModel,
    value: String,
    cam: CamModel
) {
    with(model) {
        when (val result = launchChangeCamName(value)) {
            is ChangeCamNameResult.Success -> {
                camNameField.apply()
                cam.name = value
                camActivating.value = true
            }

            is ChangeCamNameResult.Failed -> {
                camNameField.restore()
                // Only the name-repetition error code gets its own dialog; any other code is
                // logged and shown as the generic settings-failed snackbar.
                if (result.webApiErrorCode == DSMApiErrorInfo.WEBAPI_ERR_CAMERA_NAME_REPETITION.errorCode) {
                    _uiAction.emit(CamDeviceManagementUiAction.ShowDuplicateNameDialog)
                } else {
                    SLog.e(LogCategory.CamSettings, result.detailedMessage)
                    snackbarState.value = BCSnackbarState.CamSetting.ChangeSettingsFailed
                }
            }
        }
    }
}
