/*
 * Wraps the stations array, which stays null when the key is missing.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud.data.vo

import com.google.gson.annotations.SerializedName

internal class BeeStationListVo {
    @SerializedName("stations")
    var stations: List<BeeStationVo>? = null
        private set
}
