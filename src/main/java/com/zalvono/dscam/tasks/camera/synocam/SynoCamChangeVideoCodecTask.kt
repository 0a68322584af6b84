/*
 * Sends the video codec choice held in its parameter as an ApiSynocam SetMiscSetting call, version
 * 1, and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeVideoCodecParam
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamChangeVideoCodecTask(private val param: SynoCamChangeVideoCodecParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        // The same method and version serve other setting changes; only the parameter pairs differ
        // here.
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        api.putParams(param.pairs)
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
