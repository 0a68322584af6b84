package com.zalvono.sylibx.login.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The result of a sign-in: the session id and the id of the trusted device.
 */
@Parcelize
data class AuthVo(
    @SerializedName("sid") val sid: String? = null,
    @SerializedName("did") val did: String? = null,
) : Parcelable
