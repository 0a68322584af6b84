/*
 * Sends an add request, version 1, to the BeeCam camera API with the pairs from a
 * BeeCamCameraAddParam, and returns the reply as a BeeCamCameraAddVo.
 */
package com.zalvono.dscam.tasks.camera.save

import com.zalvono.dscam.net.svswebapi.ApiBeeCamCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.BeeCamCameraAddVo
import com.zalvono.dscam.webapi.param.camera.save.BeeCamCameraAddParam

/**
 * Create a BeeCam camera
 * Api:  version  1  method  add
 * @see ApiBeeCamCamera
 */
class BeeCamCameraAddTask(private val param: BeeCamCameraAddParam) : NetworkTask<Any, Any, BeeCamCameraAddVo>() {

    override fun doNetworkAction(): BeeCamCameraAddVo {
        val request = ApiBeeCamCamera<BeeCamCameraAddVo>(BeeCamCameraAddVo::class.java)
        request.apiMethod = "add"
        request.apiVersion = 1
        request.putParams(param.pairs)

        // A null or differently typed reply makes this cast throw, so checkApiResultIsValid only
        // ever receives a BeeCamCameraAddVo.
        val vo = request.call() as BeeCamCameraAddVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
