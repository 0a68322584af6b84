/*
 * Gson fills this from one API entry giving version bounds, a path and an optional request format.
 */
package com.zalvono.sylibx.synowebapi.data.vo

import com.google.gson.annotations.SerializedName

class WebApiInfo(@SerializedName("maxVersion") val maxVersion: Int,
                 @SerializedName("minVersion") val minVersion: Int,
                 @SerializedName("path") val path: String,
                 @SerializedName("requestFormat") val requestFormat: String? = null
 ) {
    /**
     * True for "json" in any letter case, such as "JSON"; false when requestFormat is null.
     */
    val requireJsonFormat: Boolean
        get() {
            return "json".equals(requestFormat, ignoreCase = true)
        }
}
