/*
 * Sends the stream profile held in its parameter as an ApiSynocam SetMiscSetting call, version 1,
 * and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeStreamProfileParam
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamChangeStreamProfileTask(private val param: SynoCamChangeStreamProfileParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        api.putParams(param.pairs)
        // The reply goes through checkApiResultIsValid with the api object before also returns it
        // unchanged to the caller.
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
