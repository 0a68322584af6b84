package com.zalvono.sylibx.login.model

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.login.codeauth.NoiseData
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * One sign-in to a server: the address as typed, the account and the credentials (a password, or
 * the noise keys of a code sign-in), and once found, the URL the server answered at.
 */
class LoginData @JvmOverloads constructor(
    @SerializedName("userInputAddress") override val userInputAddress: String,
    @SerializedName("account") override val account: String,
    @SerializedName("isHttps") override var isHttps: Boolean,
    @SerializedName("isTrustDevice") var isTrustDevice: Boolean = false,
    @SerializedName("otpCode") var otpCode: String? = null,
    baseUrl: HttpUrl? = null,
    @SerializedName("password") val password: String? = null,
    @SerializedName("noise") val noise: NoiseData? = null,
) : ConnectionInfoProvider {

    @SerializedName("baseUrl")
    private var baseUrlString: String? = baseUrl?.toString()

    var baseUrl: HttpUrl?
        get() = baseUrlString?.toHttpUrlOrNull()
        set(value) {
            baseUrlString = value?.toString()
        }
}
