/*
 * Sends one ApiBeeCamCamera request for BeeCamGetCredentialVo with the param's pairs as its
 * parameters, then checks the reply with checkApiResultIsValid before returning it. No key or
 * decryption step happens in this task.
 */
package com.zalvono.dscam.tasks.camera.auth

import com.zalvono.dscam.net.svswebapi.ApiBeeCamCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.beecam.BeeCamGetCredentialVo
import com.zalvono.dscam.webapi.param.camera.beecam.BeeCamGetCredentialParam

/**
 * Get the SynoCam credential, encrypted with the given public key
 * Api:  version  1  method  get_synocam_credential
 * @see ApiBeeCamCamera
 */
class BeeCamGetCredentialTask(private val param: BeeCamGetCredentialParam) : NetworkTask<Any, Any, BeeCamGetCredentialVo>() {

    override fun doNetworkAction(): BeeCamGetCredentialVo {
        val request = ApiBeeCamCamera<BeeCamGetCredentialVo>(BeeCamGetCredentialVo::class.java)
        request.apiMethod = "get_synocam_credential"
        request.apiVersion = 1
        request.putParams(param.pairs)

        val vo = request.call() as BeeCamGetCredentialVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
