/*
 * Adds network settings to a camera's id parameters. On every read the getter copies super.pairs
 * and appends ip, port and connectionOverSSL, which are always present.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamSaveNetworkParam(
    camId: Int,
    private val newIp: String,
    private val port: Int,
    private val isSSL: Boolean,
    private val rtspPortEnable: Boolean? = null,
    private val rtspPort: Int? = null
) : SVSCamSaveSimpleIdParam(camId) {

    companion object {
        private const val IP = "ip"
        private const val PORT = "port"
        private const val SSL = "connectionOverSSL"
        private const val RTSP_PORT_ENABLE = "customizedMediaPortEnabled"
        private const val RTSP_PORT = "customizedMediaPort"
    }

    override val pairs: ArrayList<Pair<String, String>> get() {
        return ArrayList(super.pairs).apply {
            addAll(arrayListOf(
                SVSApiParam(IP, newIp),
                SVSApiParam(PORT, port),
                SVSApiParam(SSL, isSSL)
            ))
            // The two RTSP keys are optional and independent of each other. For example, passing
            // only rtspPort = 554 adds customizedMediaPort without customizedMediaPortEnabled.
            rtspPortEnable?.let { add(SVSApiParam(RTSP_PORT_ENABLE, it)) }
            rtspPort?.let { add(SVSApiParam(RTSP_PORT, it)) }
        }
    }
}
