/*
 * Basic upgrade status reply with a raw status string and patch details. CoreUpgradeStatus maps
 * that string to an enum.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreUpgradeSettingBasicStatusVo {
    @SerializedName("status")
    val status: String? = null

    @SerializedName("patch_info")
    val patchInfo: PatchInfo? = null

    /**
     * Patch details: whether a reboot or a restart of all or some parts is needed, the build and
     * small fix numbers, and the upgrade type string.
     */
    inner class PatchInfo {
        @SerializedName("reboot")
        val reboot: Boolean? = null

        @SerializedName("buildnumber")
        val buildNumber: Int? = null

        @SerializedName("restart_all")
        val restartAll: Boolean? = null

        @SerializedName("smallfixnumber")
        val smallFixNumber: Int? = null

        @SerializedName("upgradetype")
        val upgradeType: String? = null

        @SerializedName("restart_some")
        val restartSome: Boolean? = null
    }

    enum class CoreUpgradeStatus(val value: String) {
        NONE("none"),
        DOWNLOADING("downloading"),
        READY_UPGRADE("ready_upgrade"),
        UPGRADING("upgrading");

        companion object {
            /**
             * Returns the first entry whose value matches the input exactly. Null, unknown or
             * differently cased strings all fall back to NONE. For example, "upgrading" gives
             * UPGRADING, but "Upgrading" gives NONE.
             */
            fun fromString(value: String?): CoreUpgradeStatus {
                return entries.firstOrNull { it.value == value } ?: NONE
            }
        }
    }
}
