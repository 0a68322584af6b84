/*
 * Reads a camera's tampering detection settings by sending TamperingEnum, version 1, through
 * ApiSVSCamEvent with the camera id parameter. The reply is checked, then returned as the enum
 * value object.
 */
package com.zalvono.dscam.tasks.camera.edit

import com.zalvono.dscam.net.svswebapi.ApiSVSCamEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamTamperingEnumVo
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam

/**
 * Get tampering detection settings
 * Api:  version  1  method  TamperingEnum
 * @see ApiSVSCamEvent
 */
class SVSCamGetTDTask(private val param: SVSCamSimpleIdParam) : NetworkTask<Any, Any, SVSCamTamperingEnumVo>() {

    override fun doNetworkAction(): SVSCamTamperingEnumVo {
        val request = ApiSVSCamEvent<SVSCamTamperingEnumVo>(SVSCamTamperingEnumVo::class.java)
        request.apiMethod = "TamperingEnum"
        request.apiVersion = 1
        // The id parameter object supplies every parameter this request sends, here only the
        // camera's id.
        request.putParams(param.pairs)

        // If call returns any other type, the cast throws ClassCastException.
        val vo = request.call() as SVSCamTamperingEnumVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
