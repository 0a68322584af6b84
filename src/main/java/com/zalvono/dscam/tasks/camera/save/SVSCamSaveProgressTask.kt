/*
 * Calls GetBatSaveProgress, version 1, on the camera wizard API with the pairs of an
 * SVSCamSaveProgressParam, and returns the reply as an SVSCamSaveProgressVo.
 */
package com.zalvono.dscam.tasks.camera.save

import com.zalvono.dscam.net.svswebapi.ApiSVSCamWizard
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSaveProgressVo
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveProgressParam

/**
 * Get the saving progress of cameras being added
 * Api:  version  1 method  GetBatSaveProgress
 *
 * @see ApiSVSCamWizard
 *
 */
class SVSCamSaveProgressTask(private val param: SVSCamSaveProgressParam) : NetworkTask<Any, Any, SVSCamSaveProgressVo>() {

    override fun doNetworkAction(): SVSCamSaveProgressVo {
        val request = ApiSVSCamWizard<SVSCamSaveProgressVo>(SVSCamSaveProgressVo::class.java)
        request.apiMethod = "GetBatSaveProgress"
        request.apiVersion = 1
        // Each run builds a new request, so running the task again sends a fresh query with the
        // same pairs.
        request.putParams(param.pairs)

        val vo = request.call() as SVSCamSaveProgressVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
