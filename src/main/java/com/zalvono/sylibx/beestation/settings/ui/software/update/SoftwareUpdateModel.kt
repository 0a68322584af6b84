/*
 * Holds a station name, four package version records and an auto-update flag, all with placeholder
 * defaults.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

data class SoftwareUpdateModel(
    val stationName: String = "---",
    val beeStationSoftwareVersion: SoftwareUpdateVersion = SoftwareUpdateVersion.default,
    val beeFilesSoftwareVersion: SoftwareUpdateVersion = SoftwareUpdateVersion.default,
    val beePhotosSoftwareVersion: SoftwareUpdateVersion = SoftwareUpdateVersion.default,
    val beeCamSoftwareVersion: SoftwareUpdateVersion = SoftwareUpdateVersion.optional,
    val autoUpdateState: Boolean = false,
) {
    companion object {
        /**
         * Shared all-default instance; only the BeeCam entry starts as optional, so its
         * isPackageAvailable is false.
         */
        val default = SoftwareUpdateModel()
    }
}
