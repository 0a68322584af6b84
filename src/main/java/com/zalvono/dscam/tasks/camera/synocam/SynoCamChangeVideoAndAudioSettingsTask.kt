/*
 * Sends combined video and audio settings from its parameter as a single ApiSynocam SetMiscSetting
 * call, version 1, and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeVideoAndAudioSettingsParam
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamChangeVideoAndAudioSettingsTask(private val param: SynoCamChangeVideoAndAudioSettingsParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        api.putParams(param.pairs)
        // Both the request object and its reply go to checkApiResultIsValid; also then hands back
        // the same reply.
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
