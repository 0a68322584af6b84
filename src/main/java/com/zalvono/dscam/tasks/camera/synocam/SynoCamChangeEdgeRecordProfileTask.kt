/*
 * Sends the edge recording profile from its parameter to the camera as an ApiSynocam
 * SetMiscSetting call, version 1, and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeEdgeRecordProfileParam
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamChangeEdgeRecordProfileTask(private val param: SynoCamChangeEdgeRecordProfileParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        // The method name alone doesn't pick the setting; what changes on the camera depends on
        // the pairs the parameter supplies.
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        api.putParams(param.pairs)
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
