/*
 * Parsed network reply giving the server name and a nested GatewayInfoVo for the gateway IP.
 * Either one may be null.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreNetworkGetVo {
    @SerializedName("gateway_info")
    val gatewayInfo: GatewayInfoVo? = null

    @SerializedName("server_name")
    val serverName: String? = null
}
