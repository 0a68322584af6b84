package com.zalvono.dscam.camera.add

import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamDetectVo

private val SynoCamDetectVo.toSynoCamInfo
    get() = camInfo.run {
        // The web port follows the SSL flag: httpsPort when true, httpPort otherwise. Every
        // detected camera is marked connectable.
        SynoCamInfo(ipAddr, if(isConnectionOverSSL) httpsPort else httpPort, 554, isConnectionOverSSL, serialNumber).also {
            it.mac = mac
            it.deviceModel = deviceModel
            it.connectable = true
            it.wifiSSID = wifiSSID
            it.isActivated = isActivated
        }
    }
