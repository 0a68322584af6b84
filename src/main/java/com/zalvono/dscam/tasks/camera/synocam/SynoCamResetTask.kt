/*
 * Issues the ApiSynocam method "Reset", version 1, with the pairs from its parameter, and returns
 * the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamResetParam
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamResetTask(val param: SynoCamResetParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        api.apiMethod = "Reset"
        api.apiVersion = 1
        api.putParams(param.pairs)
        // The reply is passed with its request to checkApiResultIsValid, and also returns it
        // unchanged.
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
