/*
 * One entry of the "nif" list in CoreSystemInfoNetworkVo, holding only a MAC string.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class NetworkInterface {
    @SerializedName("mac")
    val mac: String? = null
}
