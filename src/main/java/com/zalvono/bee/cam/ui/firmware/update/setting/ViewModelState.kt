/*
 * Private state of the firmware update settings ViewModel, merged with the camera record into the
 * screen's UiState. The camera record supplies the auto-update flag and the current firmware,
 * while this state supplies progress flags, update-now enablement and any new version found by the
 * online check.
 */
package com.zalvono.bee.cam.ui.firmware.update.setting

import com.zalvono.dscam.models.CamModel

internal data class ViewModelState(
    val isLoading: Boolean,
    val isProcessing: Boolean,
    val newVersion: kotlin.String?,
    val isUpdateNowEnable: Boolean,
) {
    fun toUiState(camModel: CamModel?): FirmwareUpdateSettingUiState {
        // With no camera record yet, auto-update shows as off.
        val autoUpdate = camModel?.autoUpgradeFirmwareEnabled ?: false

        val isNewVersion: Boolean
        val version: kotlin.String?

        // A pending new version takes precedence over the camera's current firmware
        if (newVersion?.isNotEmpty() == true) {
            isNewVersion = true
            version = newVersion
        } else {
            isNewVersion = false
            version = camModel?.camCurrentFirmware
        }

        // Example: newVersion null and camCurrentFirmware null give isNewVersion false and version
        // "--".
        return FirmwareUpdateSettingUiState(
            isLoading = isLoading,
            isProcessing = isProcessing,
            isAutoUpdateEnable = autoUpdate,
            isUpdateNowEnable = isUpdateNowEnable,
            isNewVersion = isNewVersion,
            version = version ?: "--"
        )
    }

    companion object {
        /**
         * Starting state: nothing loading or processing, no new version, update now disabled.
         */
        val DEFAULT = ViewModelState(
            isLoading = false,
            isProcessing = false,
            newVersion = null,
            isUpdateNowEnable = false,
        )
    }
}
