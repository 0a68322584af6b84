package com.zalvono.dscam.camera.add

import com.zalvono.dscam.models.SynoCamCandidate

/**
 * A camera found on the LAN (search, detection, QR code) or typed in by hand. Ports are -1 until
 * filled in. A QR code carries the serial number; the model follows from the serial number.
 */
class SynoCamInfo(
    override var host: String = "",
    override var port: Int = -1,
    override var mediaPort: Int = -1,
    override var isConnectionOverSSL: Boolean = false,
    override var serialNumber: String = "",
    rawValue: String? = null
) : SynoCamCandidate() {
    override var deviceModel: String = ""
    override var wifiSSID: String? = ""
    override var isActivated: Boolean = false
    var mac: String = ""

    /** A row of the manual-add form counts as edited once an address is typed. */
    val hasEdited: Boolean
        get() = host.isNotEmpty()

    init {
        if (rawValue != null) {
            serialNumber = rawValue
        }
        deviceModel = modelFromSn.takeIf { it != com.zalvono.dscam.synocam.SynoCamModel.UNKNOWN }?.modelName ?: ""
    }
}
