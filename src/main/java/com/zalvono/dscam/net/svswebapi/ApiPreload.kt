/*
 * Requests the Preload API. For GetSession, it reads the raw response body itself, because that
 * body wraps the JSON in a script assignment. It strips that wrapper and parses the rest with Gson
 * into the response type. Every other method goes through the base call() unchanged.
 */
package com.zalvono.dscam.net.svswebapi

import com.google.gson.Gson
import com.zalvono.dscam.net.ApiRequest
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets

class ApiPreload<Result>(responseType: Type) : ApiRequest<Result>(responseType) {

    override fun getApiName(): String {
        return API_PRELOAD
    }

    override fun call(): Result? {
        return if (mStrMethod == METHOD_GET_SESSION) {
            fetchSessionData()
        } else {
            super.call()
        }
    }

    private fun fetchSessionData(): Result? {
        // Any result other than an InputStream from the unparsed call is treated as a failure and
        // throws RuntimeException.
        return when (val raw = super.call(false)) {
            is InputStream -> {
                val result = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var length: Int
                // Reads in 1024-byte chunks until read returns -1. A zero-length read writes
                // nothing but does not end the loop.
                while (true) {
                    length = raw.read(buffer)
                    if (length > 0) {
                        result.write(buffer, 0, length)
                    }
                    if (length == -1) break
                }
                // Decodes the bytes as UTF-8 and removes the wrapper, so "SYNO.SDS.Session =
                // {...};" becomes "{...}". Text lacking the prefix or the suffix passes through
                // with that part unchanged.
                result.toString(StandardCharsets.UTF_8.toString())
                    .removePrefix("SYNO.SDS.Session = ")
                    .removeSuffix(";")
                    .let {
                        Gson().fromJson(it, mResponseVoType)
                    }
            }
            else -> throw RuntimeException("Parse preload session failed.")
        }
    }

    companion object {
        const val API_PRELOAD = "SYNO.SurveillanceStation.Preload"
        const val API_VERSION = 1
        const val METHOD_GET_SESSION = "GetSession"
    }
}
