package com.zalvono.dscam.cameraadd

import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSearchQueryVo

val SVSCamSearchQueryVo.SVSCamSearchResultVos.SVSCamSearchResultVo.toCamAddModel: CamAddModel
    get() = CamAddModel.create().apply {
        host = ip
        // The qualified receiver is needed because, inside apply, a bare port would resolve to the
        // model's own property instead of the search result's.
        port = this@toCamAddModel.port
        connectionOverSSL = blOverSSL
        vendor = this@toCamAddModel.vendor
        deviceModel = this@toCamAddModel.model
        synoCam = true
        needActivation = !blActivated
        serialNumber = this@toCamAddModel.serialNumber
        connectable = true
    }

/**
 * Returns null when the search result is not a Synology camera.
 */
fun SVSCamSearchQueryVo.SVSCamSearchResultVos.SVSCamSearchResultVo.toSynoCamInfo(): SynoCamInfo? {
    if(!isSynoCam){
        return null
    }
    return SynoCamInfo(ip, port, 554, blOverSSL, serialNumber).apply {
        setMac(this@toSynoCamInfo.mac)
        setDeviceModel(this@toSynoCamInfo.model)
        isActivated = blActivated
        // A missing SSID is stored as an empty string rather than null.
        wifiSSID = wiFiSSID ?: ""
    }
}
