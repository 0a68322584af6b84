/*
 * Holds the fields a camera sends as JSON in its UDP announcement and exposes them through the
 * SynoCamBroadcastResult properties; ip is filled in after parsing, from the packet's sender.
 */
package com.zalvono.svslib.synocamfinder

import com.zalvono.dscam.synocam.SynoCamModel

data class SynoCamUdpBroadcastData(
    val HttpPort: Int,
    val HttpsCA: Boolean,
    val HttpsEnabled: Boolean,
    val HttpsPort: Int,
    val MAC: String,
    @JvmField val Model: String,
    val SN: String,
    val blActivated: Boolean,
    override val ConfigToolUUID: String = "",
    override val WiFiSSID: String = ""
) : SynoCamBroadcastResult {
    override var ip: String = ""

    override val modelName: String
        get() = Model
    override val serialNumber: String
        get() = SN
    override val isActivated: Boolean
        get() = blActivated
    override val isHttps: Boolean
        get() = HttpsEnabled
    /**
     * Picks the port that matches the scheme, e.g. HttpsEnabled true with HttpsPort 8443 gives
     * 8443 whatever HttpPort holds.
     */
    override val port: Int
        get() = if (isHttps) HttpsPort else HttpPort

    fun isSynoCam() =
        SynoCamModel.get(modelName) != SynoCamModel.UNKNOWN
}
