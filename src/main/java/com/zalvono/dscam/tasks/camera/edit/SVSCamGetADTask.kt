/*
 * Reads a camera's audio detection settings by sending AudioEnum, version 1, through
 * ApiSVSCamEvent with the camera id parameter. The reply is checked, then returned as the enum
 * value object.
 */
package com.zalvono.dscam.tasks.camera.edit

import com.zalvono.dscam.net.svswebapi.ApiSVSCamEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamAudioEnumVo
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam

/**
 * Get audio detection settings
 * Api:  version  1  method  AudioEnum
 * @see ApiSVSCamEvent
 */
class SVSCamGetADTask(private val param: SVSCamSimpleIdParam) : NetworkTask<Any, Any, SVSCamAudioEnumVo>() {

    override fun doNetworkAction(): SVSCamAudioEnumVo {
        val request = ApiSVSCamEvent<SVSCamAudioEnumVo>(SVSCamAudioEnumVo::class.java)
        request.apiMethod = "AudioEnum"
        request.apiVersion = 1
        // The id parameter object supplies every parameter this request sends.
        request.putParams(param.pairs)

        // If call returns any other type, the cast throws ClassCastException.
        val vo = request.call() as SVSCamAudioEnumVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
