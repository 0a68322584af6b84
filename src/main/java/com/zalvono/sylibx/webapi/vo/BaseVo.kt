package com.zalvono.sylibx.webapi.vo

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * A Web API response: `{"success":true,"data":{…}}` or `{"success":false,"error":{"code":N}}`.
 */
class BaseVo<T> {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var dataOrNull: T? = null

    /** The data of a successful call; IllegalStateException when the answer had none. */
    val data: T
        get() = dataOrNull ?: throw IllegalStateException("Web API result has no data")

    @SerializedName("error")
    var error: ErrorVo? = null

    class ErrorVo {
        @SerializedName("code")
        var code: Int = 0

        @SerializedName("errors")
        var errors: JsonElement? = null
    }
}
