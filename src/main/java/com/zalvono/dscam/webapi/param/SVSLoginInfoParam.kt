/*
 * Supplies login-info request parameters: a fixed client type code and the caller's version
 * string.
 */
package com.zalvono.dscam.webapi.param

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SVSLoginInfoParam(private val strVersion: String) : ApiParam() {

    /**
     * Custom getter, so every read returns a new list.
     */
    override val pairs: ArrayList<Pair<String, String>> get() {
        return arrayListOf(
            SVSApiParam(CLIENT_TYPE, CLIENT_DSCAM_ANDROID),
            SVSApiParam(CLIENT_VERSION, strVersion)
        )
    }

    companion object {
        const val CLIENT_TYPE = "client_type"
        const val CLIENT_VERSION = "client_version"

        const val CLIENT_DSCAM_ANDROID = 4
    }
}
