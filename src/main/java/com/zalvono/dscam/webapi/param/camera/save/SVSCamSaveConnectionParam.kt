package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamSaveConnectionParam(
    camId: Int,
    private val host: String,
    private val port: Int,
    private val isHttps: Boolean,
    private val rtspPortEnable: Boolean,
    private val rtspPort: Int,
    account: String? = null,
    password: String? = null,
    encryptInfo: EncryptVo? = null
) : SVSCamSaveCredentialParam(camId, account, password, encryptInfo) {

    companion object {
        private const val IP = "ip"
        private const val PORT = "port"
        private const val SSL = "connectionOverSSL"
        private const val RTSP_PORT_ENABLE = "customizedMediaPortEnabled"
        private const val RTSP_PORT = "customizedMediaPort"
    }

    override val pairs: ArrayList<Pair<String, String>>

    /**
     * This runs after the parent init. super.pairs therefore returns the parent's prebuilt
     * list: the id, the encrypted password if given, and userName if given. The five connection
     * keys are appended to it, and the RTSP keys are always present.
     */
    init {
        pairs = super.pairs.apply {
            addAll(listOf(
                SVSApiParam(IP, host),
                SVSApiParam(PORT, port),
                SVSApiParam(SSL, isHttps),
                SVSApiParam(RTSP_PORT_ENABLE, rtspPortEnable),
                SVSApiParam(RTSP_PORT, rtspPort)
            ))
        }
    }

}
