/*
 * Turns numeric web API error codes into lowercase cause strings. The lookup table is filled once,
 * on first use of the object, from the enum names of three error tables, then patched by
 * overrides. Codes not in the table fall back to error_code_N.
 */
package com.zalvono.bee.cam.domain.udc

import android.util.SparseArray
import com.zalvono.dscam.net.BeeCamApiErrorInfo
import com.zalvono.dscam.net.DSMApiErrorInfo
import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.net.WebApiErrorInfo

object UdcErrorCause {
    private val codeMap = SparseArray<String>()

    /**
     * Later tables overwrite earlier ones on shared codes, and applyOverrides runs last so code
     * 403 always maps to insufficient_license.
     */
    init {
        DSMApiErrorInfo.entries.toTypedArray().mapEnums()
        SVSApiErrorInfo.entries.toTypedArray().mapEnums()
        BeeCamApiErrorInfo.entries.toTypedArray().mapEnums()

        applyOverrides()
    }

    fun fromErrorCode(code: Int) = codeMap.get(code) ?: "error_code_$code"

    fun fromHttpStatusCode(code: Int) = "status_code_$code"

    /**
     * Entries that are not enums are skipped.
     */
    private fun Array<out WebApiErrorInfo>.mapEnums() = forEach {
        (it as? Enum<*>)?.name
            ?.normalizeName()
            ?.let { name -> codeMap.put(it.errorCode, name) }
    }

    // Strips the first matching known prefix and lowercases the rest
    private fun String.normalizeName(): String {
        var name = this
        // Only the first matching prefix is removed, so SVS_ERR_FOO becomes foo; names with no
        // listed prefix are only lowercased.
        for (prefix in listOf("WEBAPI_ERR_", "WEBAPI_ERROR_", "SVS_ERR_", "WEBAPI_AUTH_ERR_", "WEBAPI_LDAP_ERR_")) {
            if (name.startsWith(prefix)) {
                name = name.removePrefix(prefix)
                break
            }
        }
        return name.lowercase()
    }

    private fun applyOverrides() {
        codeMap.put(403, "insufficient_license")
    }
}
