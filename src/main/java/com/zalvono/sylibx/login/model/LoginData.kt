package com.zalvono.sylibx.login.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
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
) : ConnectionInfoProvider, Parcelable {

    @SerializedName("baseUrl")
    private var baseUrlString: String? = baseUrl?.toString()

    var baseUrl: HttpUrl?
        get() = baseUrlString?.toHttpUrlOrNull()
        set(value) {
            baseUrlString = value?.toString()
        }

    /** Whether it can sign in again by itself: it kept its password or its noise keys. */
    val isRecoverable: Boolean
        get() = noise != null || password != null

    // Parcelled as its stored JSON form, so it travels between screens as it is saved.
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginData> {
            override fun createFromParcel(source: Parcel): LoginData = Gson().fromJson(source.readString(), LoginData::class.java)
            override fun newArray(size: Int) = arrayOfNulls<LoginData>(size)
        }
    }
}
