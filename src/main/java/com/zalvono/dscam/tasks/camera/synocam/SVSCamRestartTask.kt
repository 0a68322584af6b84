/*
 * Sends the server an ApiSrvCamera request with method "ForceRestartCam", version 8, built from
 * the camera id parameter, and returns the BasicVo reply.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamRestartTask(private val param: SVSCamSimpleIdParam) : NetworkTask<Any?, Any?, BasicVo>() {
    override fun doNetworkAction(): BasicVo {
        val api = ApiSrvCamera<BasicVo>(BasicVo::class.java)
        api.apiMethod = "ForceRestartCam"
        api.apiVersion = 8
        api.putParams(param.pairs)
        // The reply and the api object are passed to checkApiResultIsValid, and also then returns
        // the reply unchanged.
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
