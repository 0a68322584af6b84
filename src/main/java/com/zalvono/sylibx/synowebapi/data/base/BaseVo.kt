package com.zalvono.sylibx.synowebapi.data.base

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The `{"success":…, "error":{"code":…, "errors":…}}` envelope of every Web API response.
 */
open class BaseVo {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("error")
    var error: ErrorCodeVo? = null

    class ErrorCodeVo {
        @SerializedName("code")
        var code: Int = 0

        @SerializedName("errors")
        var errors: JsonElement? = null
    }
}
