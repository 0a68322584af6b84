/*
 * Queries the camera with the ApiSynocam method "GetInfoFromCam", version 1, and returns the reply
 * decoded as a SynoCamWifiListVo.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.synocam.SynoCamWifiListVo
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamGetCamInfoParam

class SynoCamGetCamInfoTask(val param: SynoCamGetCamInfoParam) : NetworkTask<Any?, Any?, SynoCamWifiListVo>() {
    override fun doNetworkAction(): SynoCamWifiListVo {
        // The class token names the reply type to build and matches both the generic argument and
        // the task's third type parameter.
        val api = ApiSynocam<SynoCamWifiListVo>(SynoCamWifiListVo::class.java)
        api.apiMethod = "GetInfoFromCam"
        api.apiVersion = 1
        api.putParams(param.pairs)
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
