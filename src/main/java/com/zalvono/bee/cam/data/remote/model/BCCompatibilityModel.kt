/*
 * Holds the mobile compatibility version that Gson parses from the mobile_compatibility JSON key.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class BCCompatibilityModel(
    @SerializedName("mobile_compatibility") val compatibility: Compatibility
) {

    /**
     * Every parameter has a default, so a missing key leaves 0 or an empty string.
     */
    data class Compatibility(
        @SerializedName("major")
        val major: Int = 0,
        @SerializedName("minor")
        val minor: Int = 0,
        @SerializedName("patch")
        val patch: Int = 0,
        @SerializedName("version")
        val version: String = ""
    )
}
