/*
 * Calls GetInfo, version 1, on the camera search API with the pairs of an SVSCamSearchQueryParam,
 * and returns the reply as an SVSCamSearchQueryVo.
 */
package com.zalvono.dscam.tasks.camera.search

import com.zalvono.dscam.net.svswebapi.ApiSVSCamSearch
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSearchQueryVo
import com.zalvono.dscam.webapi.param.camera.add.SVSCamSearchQueryParam

/**
 * Get the result of IP camera search task from SurveillanceStation
 * Api:  version  1 method  GetInfo
 * @see ApiSVSCamSearch
 */
class SVSCamSearchQueryTask(private val param: SVSCamSearchQueryParam) : NetworkTask<Any, Any, SVSCamSearchQueryVo>() {

    override fun doNetworkAction(): SVSCamSearchQueryVo {
        val request = ApiSVSCamSearch<SVSCamSearchQueryVo>(SVSCamSearchQueryVo::class.java)
        request.apiMethod = "GetInfo"
        request.apiVersion = 1
        request.putParams(param.pairs)

        // The cast throws on a null or differently typed reply. Otherwise the reply and request go
        // to checkApiResultIsValid before return.
        val vo = request.call() as SVSCamSearchQueryVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
