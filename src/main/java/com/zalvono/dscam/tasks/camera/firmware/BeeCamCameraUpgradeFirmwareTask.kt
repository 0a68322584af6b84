/*
 * Sends method upgrade_firmware, version 1, to the BeeCam camera API with the pairs from a
 * BeeCamCameraUpgradeFirmwareParam, and returns the reply as a BCTaskUuidVo.
 */
package com.zalvono.dscam.tasks.camera.firmware

import com.zalvono.dscam.net.svswebapi.ApiBeeCamCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.BCTaskUuidVo
import com.zalvono.dscam.webapi.param.camera.firmware.BeeCamCameraUpgradeFirmwareParam

/**
 * Upgrade firmware for Bee Cam
 * Api:  version  1  method  upgrade_firmware
 * @see ApiBeeCamCamera
 */
class BeeCamCameraUpgradeFirmwareTask(
    private val param: BeeCamCameraUpgradeFirmwareParam
) : NetworkTask<Any, Any, BCTaskUuidVo>() {

    override fun doNetworkAction(): BCTaskUuidVo {
        val request = ApiBeeCamCamera<BCTaskUuidVo>(BCTaskUuidVo::class.java)
        request.apiMethod = "upgrade_firmware"
        request.apiVersion = 1
        request.putParams(param.pairs)
        // The cast throws if call returns null or another type. The reply and its request then go
        // to checkApiResultIsValid before the reply is returned.
        val vo = request.call() as BCTaskUuidVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
