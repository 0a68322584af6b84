package com.zalvono.sylibx.login.model

import com.google.gson.annotations.SerializedName

/**
 * The result of a sign-in: the session id and the id of the trusted device.
 */
data class AuthVo(
    @SerializedName("sid") val sid: String? = null,
    @SerializedName("did") val did: String? = null,
)
