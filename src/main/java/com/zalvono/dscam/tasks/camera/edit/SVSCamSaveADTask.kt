/*
 * Saves audio detection settings by sending ADParamSave, version 1, through ApiSVSCamEvent with
 * the pairs of the save parameter. The reply is checked and returned.
 */
package com.zalvono.dscam.tasks.camera.edit

import com.zalvono.dscam.net.svswebapi.ApiSVSCamEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamADSaveParam

/**
 * Save audio detection settings
 * Api:  version  1  method  ADParamSave
 * @see ApiSVSCamEvent
 */
class SVSCamSaveADTask(private val param: SVSCamADSaveParam) : NetworkTask<Any, Any, BasicVo>() {

    override fun doNetworkAction(): BasicVo {
        // The reply is typed as the plain BasicVo, not as a settings object.
        val request = ApiSVSCamEvent<BasicVo>(BasicVo::class.java)
        request.apiMethod = "ADParamSave"
        request.apiVersion = 1
        request.putParams(param.pairs)

        // If call returns any other type, the cast throws ClassCastException.
        val vo = request.call() as BasicVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
