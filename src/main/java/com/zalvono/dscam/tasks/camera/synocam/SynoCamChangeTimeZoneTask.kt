/*
 * Sends the time zone from its parameter to the camera as an ApiSynocam SetMiscSetting call,
 * version 1, and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeTimeZoneParam
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamChangeTimeZoneTask(private val param: SynoCamChangeTimeZoneParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        // Every setting value reaches the request only through param.pairs; method and version
        // stay fixed.
        api.putParams(param.pairs)
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
