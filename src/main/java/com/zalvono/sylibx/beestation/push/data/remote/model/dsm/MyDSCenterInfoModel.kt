/*
 * Gson model of account state with activation and login flags and an auth key. Every field
 * defaults to null, so a missing key differs from false.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.dsm

import com.google.gson.annotations.SerializedName

data class MyDSCenterInfoModel(
    @SerializedName("account")
    val account: String? = null,
    
    @SerializedName("activated")
    val activated: Boolean? = null,
    
    @SerializedName("auth_key")
    val authKey: String? = null,
    
    @SerializedName("critical_version_domain")
    val criticalVersionDomain: String? = null,
    
    @SerializedName("is_logged_in")
    val isLoggedIn: Boolean? = null
)
