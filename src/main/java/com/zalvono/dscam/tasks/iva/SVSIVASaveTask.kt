/*
 * Sends a SaveTask call at version 1 with the param's pairs and returns the response as
 * SVSIVASaveVo once checkApiResultIsValid has seen it.
 */
package com.zalvono.dscam.tasks.iva

import com.zalvono.dscam.net.svswebapi.ApiSVSIVA
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVASaveVo
import com.zalvono.dscam.webapi.param.iva.SVSIVASaveParam

/**
 * Saves an IVA task
 */
class SVSIVASaveTask(private val param: SVSIVASaveParam) : NetworkTask<Any, Any, SVSIVASaveVo>() {

    override fun doNetworkAction(): SVSIVASaveVo {
        // A new request object is created on each run, so separate runs share no request state.
        val apiSVSIVAForCamera: ApiSVSIVA<SVSIVASaveVo> = ApiSVSIVA(SVSIVASaveVo::class.java)
        apiSVSIVAForCamera.apiMethod = "SaveTask"
        apiSVSIVAForCamera.apiVersion = 1
        apiSVSIVAForCamera.putParams(param.pairs)

        val response = apiSVSIVAForCamera.call()
        checkApiResultIsValid(apiSVSIVAForCamera, response)
        return response
    }
}
