package com.zalvono.dscam.tasks.camera.edit

import com.zalvono.dscam.net.svswebapi.ApiSVSCamEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamMotionEnumVo
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam

/**
 * Get motion detection settings
 * Api:  version  1  method  MotionEnum
 * @see ApiSVSCamEvent
 */
class SVSCamGetMDTask(private val param: SVSCamSimpleIdParam) : NetworkTask<Any, Any, SVSCamMotionEnumVo>() {

    /**
     * Reads a camera's motion detection settings by sending MotionEnum, version 1, through
     * ApiSVSCamEvent with the camera id parameter. The reply is checked, then returned as the enum
     * value object.
     */
    override fun doNetworkAction(): SVSCamMotionEnumVo {
        val request = ApiSVSCamEvent<SVSCamMotionEnumVo>(SVSCamMotionEnumVo::class.java)
        request.apiMethod = "MotionEnum"
        request.apiVersion = 1
        // The id parameter object supplies every parameter this request sends.
        request.putParams(param.pairs)

        // If call returns any other type, the cast throws ClassCastException.
        val vo = request.call() as SVSCamMotionEnumVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
