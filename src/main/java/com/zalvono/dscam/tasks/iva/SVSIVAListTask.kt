/*
 * Builds a fresh ApiSVSIVA request for ListTask at version 1 on each run, fills it from the
 * param's pairs and returns the response typed as SVSIVAListVo.
 */
package com.zalvono.dscam.tasks.iva

import com.zalvono.dscam.net.svswebapi.ApiSVSIVA
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVAListVo
import com.zalvono.dscam.webapi.param.camera.edit.SVSIVAGetInfoParam

/**
 * Lists IVA tasks
 */
class SVSIVAListTask(private val param: SVSIVAGetInfoParam)
    : NetworkTask<Any, Any, SVSIVAListVo>() {

    override fun doNetworkAction(): SVSIVAListVo {
        val svsivaForCamera = ApiSVSIVA<SVSIVAListVo>(SVSIVAListVo::class.java)
        svsivaForCamera.apiMethod = "ListTask"
        svsivaForCamera.apiVersion = 1
        svsivaForCamera.putParams(param.pairs)

        // The response is passed to checkApiResultIsValid together with the request that produced
        // it before it is returned.
        val response = svsivaForCamera.call()
        checkApiResultIsValid(svsivaForCamera, response)
        return response
    }
}
