/*
 * Builds an ApiSynocam request typed for SynoCamAddStartVo, fills it from the param's pairs, sends
 * it, and returns the reply after checkApiResultIsValid has run on it. The reply type is shared
 * with the camera-credential start task.
 */
package com.zalvono.dscam.tasks.camera.activate

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamAddStartVo
import com.zalvono.dscam.webapi.param.camera.add.SynoCamActivateStartParam

/**
 * Start activating SynoCams with the given account and password
 * Api:  version  1  method  ActivateBatchStart
 * @see ApiSynocam
 */
class SynoCamActivateStartTask(private val param: SynoCamActivateStartParam) : NetworkTask<Any, Any, SynoCamAddStartVo>() {

    override fun doNetworkAction(): SynoCamAddStartVo {
        val request = ApiSynocam<SynoCamAddStartVo>(SynoCamAddStartVo::class.java)
        request.apiMethod = "ActivateBatchStart"
        request.apiVersion = 1
        request.putParams(param.pairs)

        val vo = request.call() as SynoCamAddStartVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
