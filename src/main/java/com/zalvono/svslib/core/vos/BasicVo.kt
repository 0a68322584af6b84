package com.zalvono.svslib.core.vos

import com.google.gson.Gson

/**
 * Java sees isSuccess(); success stays false unless the response sets it.
 */
open class BasicVo (
    @get:JvmName("isSuccess") val success: Boolean = false,
    val error: ErrorCodeVo? = null
) {
    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this) ?: ""
    }
}
