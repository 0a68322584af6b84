package com.zalvono.bee.cam.ui.firmware.update.setting

import com.zalvono.bee.cam.ui.fti.model.InstallStatus

/**
 * True in the Downloading or Updating phase under both Status.Add.FirmwareUpdating and
 * Status.FirmwareUpdating.
 */
private fun InstallStatus.isDownloadingOrUpdating(): Boolean {
    return this == InstallStatus.Status.Add.FirmwareUpdating.Downloading ||
            this == InstallStatus.Status.Add.FirmwareUpdating.Updating ||
            this == InstallStatus.Status.FirmwareUpdating.Downloading ||
            this == InstallStatus.Status.FirmwareUpdating.Updating
}
