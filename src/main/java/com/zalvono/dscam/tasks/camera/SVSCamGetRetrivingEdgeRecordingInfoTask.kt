/*
 * Calls GetRetrivingEdgeRecordingInfo on the camera API at version 1 with the pairs from an
 * SVSCamSimpleIdParam, and returns the reply once checkApiResultIsValid has run on it.
 */
package com.zalvono.dscam.tasks.camera

import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.SVSCamGetRetrivingEdgeRecordingInfoVo
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam

class SVSCamGetRetrivingEdgeRecordingInfoTask(
    private val param: SVSCamSimpleIdParam
) : NetworkTask<Any?, Any?, SVSCamGetRetrivingEdgeRecordingInfoVo?>() {

    override fun doNetworkAction(): SVSCamGetRetrivingEdgeRecordingInfoVo? {
        // The class passed in here sets the type that call() returns.
        val api = ApiSrvCamera<SVSCamGetRetrivingEdgeRecordingInfoVo>(SVSCamGetRetrivingEdgeRecordingInfoVo::class.java)
        api.apiMethod = "GetRetrivingEdgeRecordingInfo"
        api.apiVersion = 1
        api.putParams(param.pairs)
        val result = api.call()
        checkApiResultIsValid(api, result)
        return result
    }

}
