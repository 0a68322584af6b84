package com.zalvono.sylibx.beestation.auth.api.cloud.data.vo

import com.google.gson.annotations.SerializedName

internal class BeeUserInfoVo {
    @SerializedName("id")
    val id: String = ""

    @SerializedName("name")
    val name: String? = null

    @SerializedName("email")
    val email: String? = null

    @SerializedName("avatar")
    val avatar: String? = null

    @SerializedName("account_region")
    val accountRegion: String? = null
}
