/*
 * Holds the firmware update screen's state and maps it to one UpdateStatus for the UI. A launch
 * failure overrides any install status; otherwise the install status, from either the Add flow or
 * the plain update flow, decides the result, and uuid is not read by the mapping.
 */
package com.zalvono.bee.cam.ui.firmware.update

import com.zalvono.bee.cam.ui.firmware.update.FirmwareUpdateUiState.UpdateStatus
import com.zalvono.bee.cam.ui.fti.model.InstallStatus

internal data class ViewModelState(
    val uuid: String?,
    val installStatus: InstallStatus?,
    val launchUpgradeTaskState: LaunchUpgradeTaskState,
) {
    fun toUiState(): FirmwareUpdateUiState = FirmwareUpdateUiState(
        updateStatus = if (launchUpgradeTaskState == LaunchUpgradeTaskState.Failure) {
            UpdateStatus.Failure
        } else {
            // A null installStatus, or any status not listed below, ends in the else branch and
            // shows Downloading.
            when (installStatus?.status) {
                InstallStatus.Status.Add.FirmwareUpdating.Downloading,
                InstallStatus.Status.FirmwareUpdating.Downloading,
                -> UpdateStatus.Downloading

                // Success statuses also map to Updating.
                InstallStatus.Status.Add.FirmwareUpdating.Updating,
                InstallStatus.Status.Add.FirmwareUpdating.Success,
                InstallStatus.Status.FirmwareUpdating.Updating,
                InstallStatus.Status.FirmwareUpdating.Success,
                -> UpdateStatus.Updating

                // FailureButAddSuccess counts as a failure even though the add step succeeded.
                InstallStatus.Status.Add.FirmwareUpdating.FailureButAddSuccess,
                InstallStatus.Status.FirmwareUpdating.Failure,
                -> UpdateStatus.Failure

                else -> UpdateStatus.Downloading
            }
        },
    )

    companion object {
        // Starting state: with Idle and a null status, toUiState gives Downloading.
        val DEFAULT = ViewModelState(
            uuid = null,
            installStatus = null,
            launchUpgradeTaskState = LaunchUpgradeTaskState.Idle,
        )
    }
}
