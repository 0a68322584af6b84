/*
 * Holds the parameters of a camera search query: the caller's pid and offset, plus two fixed
 * flags.
 */
package com.zalvono.dscam.webapi.param.camera.add

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamSearchQueryParam(val pid: Int, val offset: Int) : ApiParam() {
    /**
     * Over-SSL capability is always requested and the IP-range flag always sent as false; only pid
     * and offset vary.
     */
    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(
        SVSApiParam(PID, pid),
        SVSApiParam(INCLUDE_OVER_SSL_CAP, true),
        SVSApiParam(IP_RANGE, false),
        SVSApiParam(OFFSET, offset))


    companion object {
        private const val PID = "pid"
        private const val INCLUDE_OVER_SSL_CAP = "blIncludeOverSSLCap"
        private const val IP_RANGE = "blIprange"
        private const val OFFSET = "offset"
    }
}
