/*
 * Gateway details nested in CoreNetworkGetVo, holding only the gateway IP string or null.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GatewayInfoVo {
    @SerializedName("ip")
    val ip: String? = null
}
