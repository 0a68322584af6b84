/*
 * Describes one software package by name, model, installed version and offered version, and
 * derives two availability flags from those versions. Both flags are computed once in the
 * constructor, so they stay fixed for the life of the instance.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import com.zalvono.sylibx.beestation.settings.utils.BSMUtils

class SoftwareUpdateVersion(
    val softwareName: SoftwareName,
    val model: String,
    val softwareVersion: String?,
    val newSoftwareVersion: String?,
) {
    enum class SoftwareName(val value: String) {
        BSM("BSM"),
        BEE_PHOTOS("BeePhotos"),
        MANGO_DRIVE("MangoDrive"),
        BEE_CAM("BeeCam"),
    }

    /**
     * The comparison is delegated to BSMUtils.isVersionUpdatable, which receives both
     * possibly-null versions.
     */
    val isUpdateAvailable: Boolean = BSMUtils.isVersionUpdatable(softwareVersion, newSoftwareVersion)
    /**
     * A null installed version, as in optional, makes the package count as unavailable.
     */
    val isPackageAvailable: Boolean = softwareVersion != null

    companion object {
        val default = SoftwareUpdateVersion(
            softwareName = SoftwareName.BSM,
            model = "---",
            softwareVersion = "---",
            newSoftwareVersion = "---",
        )

        val optional = SoftwareUpdateVersion(
            softwareName = SoftwareName.BSM,
            model = "---",
            softwareVersion = null,
            newSoftwareVersion = null,
        )
    }
}
