/*
 * Wraps an API-level error code and its JSON details; fromBaseDataVo uses code -1 and null details
 * when the vo or its error block is missing.
 */
package com.zalvono.sylibx.synowebapi.data.exception

import com.google.gson.JsonElement
import com.zalvono.sylibx.synowebapi.data.base.BaseDataVo

class WebApiErrorException(val code: Int, val info: JsonElement?) :
    RuntimeException("WebApiErrorException[$code] : $info") {

    companion object {
        fun fromBaseDataVo(vo: BaseDataVo<*>?) = WebApiErrorException(
            vo?.error?.code ?: -1,
            vo?.error?.errors
        )
    }
}
