/*
 * Calls CamCap on ApiSVSCamCap at version 1 with the pairs from SVSCamCapParam, then checks the
 * SVSCamCapVo reply and returns it.
 */
package com.zalvono.dscam.tasks.camera

import com.zalvono.dscam.net.svswebapi.ApiSVSCamCap
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.SVSCamCapParam
import com.zalvono.svslib.core.vos.cam.SVSCamCapVo

class SVSGetCamCapTask(private val param: SVSCamCapParam) : NetworkTask<Any?, Any?, SVSCamCapVo?>() {
    override fun doNetworkAction(): SVSCamCapVo? {
        val api = ApiSVSCamCap<SVSCamCapVo>(SVSCamCapVo::class.java)
        api.apiMethod = "CamCap"
        api.apiVersion = 1
        // Parameters are put after the method and version are set, the same order the other tasks
        // use.
        api.putParams(param.pairs)
        val result = api.call()
        checkApiResultIsValid(api, result)
        return result
    }
}
