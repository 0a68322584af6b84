/*
 * Sends the auto-upgrade choice held in the parameter as an ApiSynocam SetMiscSetting call,
 * version 1, and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAutoUpgradeParam
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamChangeAutoUpgradeTask(private val param: SynoCamChangeAutoUpgradeParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        api.putParams(param.pairs)
        // checkApiResultIsValid gets both the request and its reply, and also then returns the
        // reply unchanged.
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
