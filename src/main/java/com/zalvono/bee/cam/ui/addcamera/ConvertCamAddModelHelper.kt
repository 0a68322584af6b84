/*
 * Copies a discovered camera candidate's connection, identity and Wi-Fi fields into a new
 * CamAddModel, with the vendor fixed to "Synology" and the activation flag derived.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.models.SynoCamCandidate

/**
 * A helper class that converts a [SynoCamCandidate] into a [CamAddModel].
 */
class ConvertCamAddModelHelper {
    fun parseCamAddModel(candidate: SynoCamCandidate): CamAddModel {

        val camAddModel = CamAddModel.create().apply {
            host = candidate.host
            port = candidate.port
            mediaPort = candidate.mediaPort
            isConnectionOverSSL = candidate.isConnectionOverSSL
            serialNumber = candidate.serialNumber
            vendor = "Synology"
            deviceModel = candidate.deviceModel
            // Inverted, so an already activated candidate gives needActivation false.
            needActivation = candidate.isActivated.not()
            // A null SSID becomes an empty string.
            wifiSSID = candidate.wifiSSID.orEmpty()
            bleAddress = candidate.bleMac
        }
        return camAddModel
    }
}
