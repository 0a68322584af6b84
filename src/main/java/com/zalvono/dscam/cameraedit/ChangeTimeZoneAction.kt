/*
 * Applies a chosen time zone label: it finds the label in timeZoneOptions, sends the value at the
 * same index in timeZoneValues, then commits or restores timeZoneField.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState

class ChangeTimeZoneAction(
    private val model: CamDeviceManagementViewModel,
    private val timezone: String,
) {
    suspend operator fun invoke() {
        val index = model.timeZoneOptions.indexOfFirst { it == timezone }

        // An unlisted label sends nothing and only restores the field.
        if (index == -1) {
            model.timeZoneField.restore()
            return
        }

        // Relies on timeZoneValues being index-aligned with timeZoneOptions.
        val timezoneValue = model.timeZoneValues[index]
        if (model.launchChangeTimeZone(timezoneValue)) {
            model.timeZoneField.apply()
            model.camActivating.value = true
        } else {
            model.timeZoneField.restore()
            model.snackbarState.value = BCSnackbarState.CamSetting.ChangeSettingsFailed
        }
    }
}
