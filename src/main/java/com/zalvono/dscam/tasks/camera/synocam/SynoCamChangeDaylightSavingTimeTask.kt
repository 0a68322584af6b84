/*
 * Sends the daylight saving time setting from its parameter as an ApiSynocam SetMiscSetting call,
 * version 1, and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeDaylightSavingTimeParam
import com.zalvono.svslib.core.vos.BasicVo

/**
 * The parameter is private and is read only when doNetworkAction builds the request, so each run
 * sends its current pairs.
 */
class SynoCamChangeDaylightSavingTimeTask(private val param: SynoCamChangeDaylightSavingTimeParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        api.putParams(param.pairs)
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
