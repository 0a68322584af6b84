/*
 * Base shape for parsed responses: a JSON "success" flag and optional error, rendered back to JSON
 * by toString.
 */
package com.zalvono.svslib.core.vos

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

open class BasicVo (
    @SerializedName("success") val isSuccess: Boolean = false,
    val error: ErrorCodeVo? = null
) {
    val success: Boolean get() = isSuccess

    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this) ?: ""
    }
}
