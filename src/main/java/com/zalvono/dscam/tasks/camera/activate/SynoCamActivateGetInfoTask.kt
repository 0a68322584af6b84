/*
 * Runs as NetworkTask's network step. It builds an ApiSynocam request for
 * SynoCamActivateGetInfoVo, copies the param's pairs into it, sends it, and hands back the parsed
 * value once checkApiResultIsValid has looked at it together with its request.
 */
package com.zalvono.dscam.tasks.camera.activate

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamActivateGetInfoVo
import com.zalvono.dscam.webapi.param.camera.auth.SynoCamAddGetInfoParam

/**
 * Get the result of the SynoCam activate task started by SynoCamActivateStartTask
 * Api:  version  1  method  ActivateBatchGetInfo
 * @see ApiSynocam
 */
class SynoCamActivateGetInfoTask(private val param: SynoCamAddGetInfoParam) : NetworkTask<Any, Any, SynoCamActivateGetInfoVo>() {

    override fun doNetworkAction(): SynoCamActivateGetInfoVo {
        val request = ApiSynocam<SynoCamActivateGetInfoVo>(SynoCamActivateGetInfoVo::class.java)
        request.apiMethod = "ActivateBatchGetInfo"
        request.apiVersion = 1
        request.putParams(param.pairs)

        // call returns a general value, so it is cast to the type the request was built for.
        val vo = request.call() as SynoCamActivateGetInfoVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
