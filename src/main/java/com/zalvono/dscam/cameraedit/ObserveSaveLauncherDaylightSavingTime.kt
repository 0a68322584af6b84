/*
 * Maps the chosen daylight saving option to an on or off request and commits or reverts the field
 * by the result.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState

internal suspend fun observeSaveLauncherDaylightSavingTime(
    model: CamDeviceManagementViewModel,
    value: String
) {
    val index = model.dayLightSavingTimes.indexOf(value)
    // A value missing from dayLightSavingTimes reverts the field silently, with no request and no
    // snackbar.
    if (index == -1) {
        model.daylightSavingTimeField.restore()
        return
    }

    // The second option in the list turns daylight saving time on
    val enable = index == 1
    // Every index other than 1 sends false, so index 0 or 2 both ask to disable.
    if (model.launchChangeDaylightSavingTime(enable)) {
        model.daylightSavingTimeField.apply()
        model.camActivating.value = true
    } else {
        model.daylightSavingTimeField.restore()
        model.snackbarState.value = BCSnackbarState.CamSetting.ChangeSettingsFailed
    }
}
