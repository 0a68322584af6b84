/*
 * Adds the custom RTSP port switch and the port number to the camera id pair of a save request;
 * both pairs are always sent.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamSaveRtspPortParam(camId: Int, private val rtspPortEnable: Boolean, private val rtspPort: Int)
    : SVSCamSaveSimpleIdParam(camId) {

    companion object {
        private const val RTSP_PORT_ENABLE = "customizedMediaPortEnabled"
        private const val RTSP_PORT = "customizedMediaPort"
    }

    /**
     * Because of get(), each read copies the parent's list and appends both pairs again, leaving
     * the parent's list unchanged.
     */
    override val pairs: ArrayList<Pair<String, String>> get() = ArrayList(super.pairs).apply {
        addAll(arrayListOf(
                SVSApiParam(RTSP_PORT_ENABLE, rtspPortEnable),
                SVSApiParam(RTSP_PORT, rtspPort))
        )
    }
}
