/*
 * Holds the parcelable settings for a code-based login and builds the login endpoint URI from
 * them. The two HttpUrl fields cross a Parcel as strings through the nested parceler. endPointUri
 * is rebuilt from realUrl on every read.
 */
package com.zalvono.sylibx.login.codeauth

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Parcelize
data class CodeAuthConfig(
    val address: String,
    val baseUrl: @WriteWith<HttpUrlParceler> HttpUrl,
    val realUrl: @WriteWith<HttpUrlParceler> HttpUrl,
    val clientId: String,
    val redirectUri: String,
    val session: String,
    val account: String? = null,
    val otpUrl: String? = null,
    val isDSM7_2Above: Boolean? = null,
    val hasRescueFeatureApi: Boolean = false,
) : Parcelable {
    val endPointUri get() = Uri.parse(realUrl.toString()).buildUpon().run {
        // The value is "desktop" only when isDSM7_2Above is true; false and null both send "1".
        appendQueryParameter("forceDesktop", if (isDSM7_2Above == true) "desktop" else "1")
        appendQueryParameter("force_login", "yes")
        appendQueryParameter("session", session)
        // Optional parameters are appended only when non-blank, so empty or whitespace values omit
        // the key entirely.
        if (!account.isNullOrBlank())
            appendQueryParameter("account", account)
        if (!otpUrl.isNullOrBlank()) {
            appendQueryParameter("otp_url", otpUrl)
        }
        build()
    }

    /**
     * Stores each HttpUrl as its string and parses it back with toHttpUrlOrNull, which returns
     * null for a string that is not a valid http or https URL.
     */
    private object HttpUrlParceler : Parceler<HttpUrl?> {
        override fun create(parcel: Parcel) = parcel.readString()?.toHttpUrlOrNull()
        override fun HttpUrl?.write(parcel: Parcel, flags: Int) = parcel.writeString(toString())
    }
}
