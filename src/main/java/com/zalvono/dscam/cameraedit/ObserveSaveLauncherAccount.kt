/*
 * Sends a new camera account through the model and settles the edit by the result: success commits
 * the field and sets the activating flag, failure reverts the field and raises the settings-failed
 * snackbar.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState

internal suspend fun observeSaveLauncherAccount(
    model: CamDeviceManagementViewModel,
    newVal: String
) {
    if (model.launchChangeCamAccount(newVal)) {
        model.camAccountField.apply()
        model.camActivating.value = true
    } else {
        model.camAccountField.restore()
        model.snackbarState.value = BCSnackbarState.CamSetting.ChangeSettingsFailed
    }
}
