/*
 * Sends BatAddProgressDone, version 1, to the camera wizard API with the pairs of an
 * SVSCamAddDoneParam, and returns the reply as an SVSCamSaveDoneVo.
 */
package com.zalvono.dscam.tasks.camera.save

import com.zalvono.dscam.net.svswebapi.ApiSVSCamWizard
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSaveDoneVo
import com.zalvono.dscam.webapi.param.camera.save.SVSCamAddDoneParam

/**
 * This finish addition of new cameras.
 *
 * Api:  version  1 method  BatAddProgressDone
 *
 * @see ApiSVSCamWizard
 */
class SVSCamSaveDoneTask(private val param: SVSCamAddDoneParam) : NetworkTask<Any, Any, SVSCamSaveDoneVo>() {

    override fun doNetworkAction(): SVSCamSaveDoneVo {
        val request = ApiSVSCamWizard<SVSCamSaveDoneVo>(SVSCamSaveDoneVo::class.java)
        request.apiMethod = "BatAddProgressDone"
        request.apiVersion = 1
        request.putParams(param.pairs)

        // If call returns null or another type, this cast throws before checkApiResultIsValid is
        // reached.
        val vo = request.call() as SVSCamSaveDoneVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
