/*
 * Gson maps the redirect_to key to a redirect value that may be null.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud.data.vo

import com.google.gson.annotations.SerializedName

internal class BeeCloudAuthUrlVo(
    @SerializedName("redirect_to")
    val redirectTo: String?
)
