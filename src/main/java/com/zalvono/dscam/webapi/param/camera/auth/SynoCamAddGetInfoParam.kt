/*
 * Sends pid and offset as two plain, unencrypted request pairs, in that order, built once at
 * construction.
 */
package com.zalvono.dscam.webapi.param.camera.auth

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamAddGetInfoParam(val pid: Int, val offset: Int) : ApiParam() {

    companion object {
        private const val PID = "pid"
        private const val OFFSET = "offset"
    }

    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(SVSApiParam(PID, pid),
            SVSApiParam(OFFSET, offset))
}
