/*
 * Builds an ApiSVSCamCap request from the param's pairs, sends it, and returns the reply after
 * checkApiResultIsValid. The reply type is SynoCamAddStartVo, the same one the SynoCam activate
 * start task returns.
 */
package com.zalvono.dscam.tasks.camera.auth

import com.zalvono.dscam.net.svswebapi.ApiSVSCamCap
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamAddStartVo
import com.zalvono.dscam.webapi.param.camera.auth.SVSCamAuthStartParam

/**
 * Start verifying camera credentials
 * Api:  version  1  method  CamBatAddVerifyStart
 * @see ApiSVSCamCap
 */
class SVSCamAuthStartTask(private val param: SVSCamAuthStartParam) : NetworkTask<Any, Any, SynoCamAddStartVo>() {

    override fun doNetworkAction(): SynoCamAddStartVo {
        val request = ApiSVSCamCap<SynoCamAddStartVo>(SynoCamAddStartVo::class.java)
        request.apiMethod = "CamBatAddVerifyStart"
        request.apiVersion = 1
        request.putParams(param.pairs)

        val vo = request.call() as SynoCamAddStartVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
