/*
 * Calls DioParamGet on the camera event API at version 1 with the pairs from SVSCamGetDioParam,
 * then checks the SVSCamGetDioVo reply and returns it.
 */
package com.zalvono.dscam.tasks.camera

import com.zalvono.dscam.net.svswebapi.ApiSVSCamEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.SVSCamGetDioVo
import com.zalvono.dscam.webapi.param.camera.SVSCamGetDioParam

class SVSCamGetDioTask(
    private val param: SVSCamGetDioParam
) : NetworkTask<Any?, Any?, SVSCamGetDioVo?>() {

    override fun doNetworkAction(): SVSCamGetDioVo? {
        // This request goes to the camera event API, not the camera API that the delete task uses.
        val api = ApiSVSCamEvent<SVSCamGetDioVo>(SVSCamGetDioVo::class.java)
        api.apiMethod = "DioParamGet"
        api.apiVersion = 1
        api.putParams(param.pairs)
        val result = api.call()
        checkApiResultIsValid(api, result)
        return result
    }

}
