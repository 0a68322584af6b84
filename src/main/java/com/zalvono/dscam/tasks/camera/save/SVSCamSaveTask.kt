/*
 * Sends CamBatAddSaveEasy, version 1, to the camera wizard API with the pairs of an
 * SVSCamSaveParam, and returns the reply as an SVSCamSaveVo.
 */
package com.zalvono.dscam.tasks.camera.save

import com.zalvono.dscam.net.svswebapi.ApiSVSCamWizard
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSaveVo
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveParam

/**
 * Add camera given camera information
 *
 * Api:  version  1 method  CamBatAddSaveEasy
 *
 * @see ApiSVSCamWizard
 */
class SVSCamSaveTask(private val param: SVSCamSaveParam) : NetworkTask<Any, Any, SVSCamSaveVo>() {

    override fun doNetworkAction(): SVSCamSaveVo {
        val request = ApiSVSCamWizard<SVSCamSaveVo>(SVSCamSaveVo::class.java)
        request.apiMethod = "CamBatAddSaveEasy"
        request.apiVersion = 1
        request.putParams(param.pairs)

        // A null or differently typed reply makes this cast throw, so the validity check always
        // gets an SVSCamSaveVo.
        val vo = request.call() as SVSCamSaveVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
