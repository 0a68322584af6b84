/*
 * Result of checking the update server, nested as Update and then VersionDetails. It says whether
 * an update is available and, if so, gives its major, minor, build number and OS name.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreUpgradeServerCheckVo(
    @SerializedName("update")
    val update: Update? = null
) {
    /**
     * When built with no arguments, available starts as false rather than null.
     */
    inner class Update(
        @SerializedName("available")
        val available: Boolean? = false,

        @SerializedName("version_details")
        val versionDetails: VersionDetails? = null
    ) {
        /**
         * Each version part is a separate nullable value. Check every part for null before
         * combining them.
         */
        inner class VersionDetails(
            @SerializedName("major")
            val major: Int? = null,

            @SerializedName("minor")
            val minor: Int? = null,

            @SerializedName("buildnumber")
            val buildnumber: Int? = null,

            @SerializedName("os_name")
            val osName: String? = null
        )
    }
}
