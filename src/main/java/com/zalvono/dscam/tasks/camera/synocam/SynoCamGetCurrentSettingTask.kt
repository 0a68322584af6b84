/*
 * Reads the camera's current settings with the ApiSynocam method "GetCurrentSetting", version 1,
 * using the pairs from its parameter, and returns a SynoCamCurrentSettingsVo.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.synocam.SynoCamCurrentSettingsVo
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamGetCurrentSettingParam

class SynoCamGetCurrentSettingTask(val param: SynoCamGetCurrentSettingParam) : NetworkTask<Any?, Any?, SynoCamCurrentSettingsVo>() {
    override fun doNetworkAction(): SynoCamCurrentSettingsVo {
        // The class token passed here is SynoCamCurrentSettingsVo, so changing the reply type
        // means changing this argument together with the generic arguments.
        val api = ApiSynocam<SynoCamCurrentSettingsVo>(SynoCamCurrentSettingsVo::class.java)
        api.apiMethod = "GetCurrentSetting"
        api.apiVersion = 1
        api.putParams(param.pairs)
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
