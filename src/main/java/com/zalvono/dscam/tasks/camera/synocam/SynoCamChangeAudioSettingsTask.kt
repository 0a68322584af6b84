/*
 * Pushes the audio settings held in the parameter to the camera as a SetMiscSetting call, version
 * 1, through ApiSynocam, and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAudioSettingsParam
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamChangeAudioSettingsTask(private val param: SynoCamChangeAudioSettingsParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSynocam<BasicVo>(BasicVo::class.java)
        api.apiMethod = "SetMiscSetting"
        api.apiVersion = 1
        // Besides the method and version, param.pairs is the only input this task adds to the
        // request.
        api.putParams(param.pairs)
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
