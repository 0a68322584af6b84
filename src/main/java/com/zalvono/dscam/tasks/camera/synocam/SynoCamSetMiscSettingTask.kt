/*
 * Sends any SynoCamMiscSettingParam subtype as an ApiSynocam SetMiscSetting call, version 1, and
 * returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamMiscSettingParam
import com.zalvono.svslib.core.vos.BasicVo

/**
 * T is bounded by SynoCamMiscSettingParam, so one class can send any of its subtypes; the code
 * only reads param.pairs.
 */
class SynoCamSetMiscSettingTask<T : SynoCamMiscSettingParam>(val param: T) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        api.putParams(param.pairs)
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
