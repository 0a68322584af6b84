package com.zalvono.sylib.syapi.webapi.vos

import com.google.gson.annotations.SerializedName

/**
 * One entry of the SYNO.API.Info query result: where an API is served and which versions it takes.
 */
class ApiVo(
    @SerializedName("path") val path: String,
    @SerializedName("minVersion") val minVersion: Int,
    @SerializedName("maxVersion") val maxVersion: Int,
    @SerializedName("requestFormat") val requestFormat: String? = null,
) {
    /** The API name; the query result keys entries by it, so it is set after parsing. */
    var name: String? = null
}
