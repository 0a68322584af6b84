/*
 * Holds the major and minor mobile compatibility numbers from the mobile_compatibility JSON key,
 * each 0 when absent.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class BSCompatibilityModel(
    @SerializedName("mobile_compatibility") val compatibility: Compatibility
) {

    data class Compatibility(
        @SerializedName("major") val major: Int = 0,
        @SerializedName("minor") val minor: Int = 0,
    )
}
