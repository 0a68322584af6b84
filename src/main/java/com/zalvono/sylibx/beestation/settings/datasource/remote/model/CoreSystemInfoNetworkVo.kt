/*
 * System network reply that maps the JSON "nif" array to NetworkInterface entries, each holding
 * only a MAC string.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreSystemInfoNetworkVo {
    @SerializedName("nif")
    val networkInterface: List<NetworkInterface>? = null
}
