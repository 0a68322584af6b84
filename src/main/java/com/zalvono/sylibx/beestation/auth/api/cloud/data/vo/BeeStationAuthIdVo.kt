/*
 * Reads the auth_id key, which stays null if the JSON omits it.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud.data.vo

import com.google.gson.annotations.SerializedName

internal class BeeStationAuthIdVo {
    @SerializedName("auth_id")
    var authId: String? = null
        private set
}
