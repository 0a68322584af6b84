package com.zalvono.dscam.cameraadd

import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.models.CamAddModel

fun CamAddModel.toSynoCamInfo(): SynoCamInfo {
    return SynoCamInfo(host, port, mediaPort, isConnectionOverSSL, serialNumber).apply {
        deviceModel = this@toSynoCamInfo.deviceModel
        isConnectable = this@toSynoCamInfo.isConnectable
        // Inverse of needActivation. Host, ports, SSL flag and serial number go in through the
        // constructor.
        isActivated = !this@toSynoCamInfo.needActivation
        wifiSSID = this@toSynoCamInfo.wifiSSID
    }
}
