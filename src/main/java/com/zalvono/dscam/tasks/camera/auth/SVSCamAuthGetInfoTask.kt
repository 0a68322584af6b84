/*
 * Sends a single ApiSVSCamCap request with the param's pairs and returns the reply as
 * SVSCamAuthGetInfoVo after checkApiResultIsValid. It takes the same parameter type as the SynoCam
 * activate get-info task but calls a different API.
 */
package com.zalvono.dscam.tasks.camera.auth

import com.zalvono.dscam.net.svswebapi.ApiSVSCamCap
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamAuthGetInfoVo
import com.zalvono.dscam.webapi.param.camera.auth.SynoCamAddGetInfoParam

/**
 * Get the result of the credential verify task started by SVSCamAuthStartTask
 * Api:  version  1  method  CamBatAddVerifyGetInfo
 * @see ApiSVSCamCap
 */
class SVSCamAuthGetInfoTask(private val param: SynoCamAddGetInfoParam) : NetworkTask<Any, Any, SVSCamAuthGetInfoVo>() {

    override fun doNetworkAction(): SVSCamAuthGetInfoVo {
        val request = ApiSVSCamCap<SVSCamAuthGetInfoVo>(SVSCamAuthGetInfoVo::class.java)
        request.apiMethod = "CamBatAddVerifyGetInfo"
        request.apiVersion = 1
        request.putParams(param.pairs)

        val vo = request.call() as SVSCamAuthGetInfoVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
