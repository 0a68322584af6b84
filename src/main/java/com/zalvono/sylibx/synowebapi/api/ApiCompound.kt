/*
 * Packs several WebApi requests into one CompoundWebApi for SYNO.Entry.Request. Its fields carry
 * the stop-on-error flag, the mode string and a JSON array of each request's full parameter map.
 * The vararg overload copies its arguments into a list and hands them to the list overload.
 */
package com.zalvono.sylibx.synowebapi.api

import com.google.gson.Gson
import com.zalvono.sylibx.synowebapi.data.CompoundWebApi
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object ApiCompound {
    const val API_NAME = "SYNO.Entry.Request"
    const val VERSION = 1

    const val METHOD_REQUEST = "request"

    private const val KEY_COMPOUND = "compound"
    private const val KEY_STOP_WHEN_ERROR = "stop_when_error"
    private const val KEY_MODE = "mode"

    enum class Mode(val value: String) {
        SEQUENTIAL("sequential"),
        PARALLEL("parallel")
    }

    /**
     * Created on first use and then reused for every request.
     */
    private val gson by lazy { Gson() }

    fun request(stopWhenError: Boolean = false, mode: Mode = Mode.SEQUENTIAL, vararg apis: WebApi<*>): CompoundWebApi {
        return request(stopWhenError, mode, apis.toList())
    }

    fun request(stopWhenError: Boolean = false, mode: Mode = Mode.SEQUENTIAL, apis: List<WebApi<*>>): CompoundWebApi {
        // A multipart request anywhere in the list throws IllegalArgumentException before any
        // field is set; the JSON array keeps the order of the input list.
        val allParameters = apis.map {
            if (it.isRequireMultiPart) {
                throw IllegalArgumentException("ApiCompound not support multipart request")
            }
            it.allParameter
        }
        return CompoundWebApi().apply { fields {
            KEY_STOP_WHEN_ERROR to stopWhenError
            KEY_MODE to mode.value
            // Two requests become a JSON array of two parameter objects; an empty list gives "[]".
            KEY_COMPOUND to gson.toJson(allParameters)
        } }
    }
}
