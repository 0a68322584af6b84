/*
 * Calls Start, version 1, on the camera search API and returns the reply as an
 * SVSCamSearchStartVo.
 */
package com.zalvono.dscam.tasks.camera.search

import com.zalvono.dscam.net.svswebapi.ApiSVSCamSearch
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSearchStartVo

/**
 * Start searching for cameras to add
 * Api:  version  1 method  Start
 *
 * @see ApiSVSCamSearch
 */
class SVSCamSearchStartTask : NetworkTask<Any, Any, SVSCamSearchStartVo>() {

    override fun doNetworkAction(): SVSCamSearchStartVo {
        val request = ApiSVSCamSearch<SVSCamSearchStartVo>(SVSCamSearchStartVo::class.java)
        request.apiMethod = "Start"
        // No parameters are put on this request; the task has no constructor argument to supply
        // any.
        request.apiVersion = 1

        val vo = request.call() as SVSCamSearchStartVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
