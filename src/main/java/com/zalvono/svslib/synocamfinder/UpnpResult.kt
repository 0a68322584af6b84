/*
 * Holds one UPnP discovery reply and presents it as a SynoCamBroadcastResult. Host, port and
 * scheme are read from url on every access, so replacing url changes all three.
 */
package com.zalvono.svslib.synocamfinder

import com.zalvono.dscam.synocam.SynoCamModel
import java.net.URL

/**
 * The data structure of UPnP discovery result
 */
data class UpnpResult(
        var url: URL? = null,
        var manufacturer: String = "",
        var modelNumber: String = "",
        override var serialNumber: String = "",
        override var isActivated: Boolean = false,
        override var ConfigToolUUID: String = "",
        override var WiFiSSID: String = ""
) : SynoCamBroadcastResult {

    override val modelName
        get() = modelNumber

    override val isHttps
        get() = url?.protocol == "https"

    override val ip: String
        get() = url?.host ?: ""

    /**
     * Gives -1 when url is null; java.net.URL also reports -1 when the URL has no explicit port.
     */
    override val port: Int
        get() = url?.port ?: -1

    /**
     * True only when the manufacturer is "synology" in any letter case and SynoCamModel recognises
     * the model number.
     */
    fun isSynoCam(): Boolean {
        return (manufacturer.lowercase() == "synology"
            && SynoCamModel.get(modelName) != SynoCamModel.UNKNOWN)
    }
}
