/*
 * Sends one IVA call at version 1 whose method name comes from the param's enable flag, fills it
 * from the param's pairs, and returns the BasicVo response after checkApiResultIsValid has been
 * given the request and response.
 */
package com.zalvono.dscam.tasks.iva

import com.zalvono.dscam.net.svswebapi.ApiSVSIVA
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.iva.SVSIVAEnableParam
import com.zalvono.svslib.core.vos.BasicVo

/**
 * Enables or disables an IVA task
 */
class SVSIVAEnableTask(private val param: SVSIVAEnableParam)
    : NetworkTask<Any, Any, BasicVo>() {

    override fun doNetworkAction(): BasicVo {
        val svsivaForCamera = ApiSVSIVA<BasicVo>(BasicVo::class.java)
        // One class covers both directions: isEnable true sends EnableTask and false sends
        // DisableTask, with the same parameters either way.
        svsivaForCamera.apiMethod = if (param.isEnable) "EnableTask" else "DisableTask"
        svsivaForCamera.apiVersion = 1
        svsivaForCamera.putParams(param.pairs)

        val response = svsivaForCamera.call()
        checkApiResultIsValid(svsivaForCamera, response)
        return response
    }
}
