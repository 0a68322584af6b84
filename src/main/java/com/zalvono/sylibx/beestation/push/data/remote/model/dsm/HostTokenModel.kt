/*
 * Gson model holding an OAuth id, a push browser server, an SNS site and a token, each left null
 * when the JSON omits its key.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.dsm

import com.google.gson.annotations.SerializedName

data class HostTokenModel(
    @SerializedName("oauth_id")
    val oauthID: String? = null,
    
    @SerializedName("pushbrowser_server")
    val pushBrowserServer: String? = null,
    
    @SerializedName("site")
    val snsSite: String? = null,
    
    @SerializedName("token")
    val token: String? = null,
)
