/*
 * Merges remote snapshots of system info, upgrade check, packages and setting status into answers
 * about which upgrade is pending. Three package flags compare local and server versions through
 * BSMUtils once, when the object is built. The OS flag is recomputed on each call from the
 * server's version details. getUpgradeType gives the setting's patch type priority over package
 * flags, while hasNewVersion and checkOnlyPackages combine only the version flags.
 */
package com.zalvono.sylibx.beestation.settings.domain.model

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterSystemInfoVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CorePackageListVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeServerCheckVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeServerDownloadProgressVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingBasicStatusVo
import com.zalvono.sylibx.beestation.settings.utils.BSMUtils

data class UpgradeInfo(
    val beeAdminCenterSystemInfo: BeeAdminCenterSystemInfoVo?,
    val upgradeCheck: CoreUpgradeServerCheckVo?,
    val downloadProgress: CoreUpgradeServerDownloadProgressVo?,
    val serverPackageList: CorePackageListVo?,
    val localPackageList: CorePackageListVo?,
    val coreUpgradeSettingBasicStatus: CoreUpgradeSettingBasicStatusVo?,
) {

    companion object {
        /**
         * Builds "osName major.minor-buildnumber". For example, name X, major 7, minor 2 and build
         * 64570 give "X 7.2-64570", the form compared against dsmVersion.
         */
        fun getBeeStationOSVersion(versionDetails: CoreUpgradeServerCheckVo.Update.VersionDetails): String {
            return "${versionDetails.osName} ${versionDetails.major}.${versionDetails.minor}-${versionDetails.buildnumber}"
        }
    }

    /**
     * Computed once at construction; a missing package list passes null as that side's package
     * list.
     */
    private val isBeeFilesUpdateAvailable: Boolean =
        BSMUtils.isVersionUpdatable(
            BSMUtils.getPackageVersion(this.localPackageList?.packages, "MangoDrive"),
            BSMUtils.getPackageVersion(this.serverPackageList?.packages, "MangoDrive"),
        )

    private val isBeePhotosUpdateAvailable: Boolean =
        BSMUtils.isVersionUpdatable(
            BSMUtils.getPackageVersion(this.localPackageList?.packages, "BeePhotos"),
            BSMUtils.getPackageVersion(this.serverPackageList?.packages, "BeePhotos"),
        )
    private val isBeeCamUpdateAvailable: Boolean =
        BSMUtils.isVersionUpdatable(
            BSMUtils.getPackageVersion(this.localPackageList?.packages, "BeeCam"),
            BSMUtils.getPackageVersion(this.serverPackageList?.packages, "BeeCam"),
        )

    val beeStationName: String
        get() =
            beeAdminCenterSystemInfo?.deviceName ?: ""

    /**
     * Matches the patch type strings exactly; a null type matches neither.
     */
    private fun isBSMUpdate(upgradeType: String?): Boolean = upgradeType == "dsm"
    private fun isCUUpdate(upgradeType: String?): Boolean = upgradeType == "smallupdate"

    /**
     * Order matters: a BSM or CU patch type wins even when packages also have updates, and package
     * flags are checked only after both fail.
     */
    fun getUpgradeType(): UpgradeType {
        val type = coreUpgradeSettingBasicStatus?.patchInfo?.upgradeType
        return when {
            isBSMUpdate(type) -> UpgradeType.BSM
            isCUUpdate(type) -> UpgradeType.CU
            isBeePhotosUpdateAvailable || isBeeFilesUpdateAvailable || isBeeCamUpdateAvailable -> UpgradeType.Package
            else -> UpgradeType.Unknown
        }
    }

    /**
     * Unlike getUpgradeType, ignores the patch type and relies only on the version comparisons.
     */
    fun hasNewVersion(): Boolean {
        return isBeeStationUpdateAvailable() || isBeeFilesUpdateAvailable || isBeePhotosUpdateAvailable || isBeeCamUpdateAvailable
    }

    /**
     * True only when some package is newer and the OS is not; for example, a current OS with a
     * newer BeeCam on the server gives true.
     */
    fun checkOnlyPackages(): Boolean {
        return (
            !(isBeeStationUpdateAvailable()) &&
                (isBeeFilesUpdateAvailable || isBeePhotosUpdateAvailable || isBeeCamUpdateAvailable)
            )
    }

    /**
     * If the check carries no version details, null is passed as the server version.
     */
    private fun isBeeStationUpdateAvailable(): Boolean {
        val beeStationOSVersion = upgradeCheck?.update?.versionDetails?.let { getBeeStationOSVersion(it) }
        return BSMUtils.isVersionUpdatable(beeAdminCenterSystemInfo?.dsmVersion, beeStationOSVersion)
    }
}
