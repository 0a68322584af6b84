/*
 * Sends the camera optimize-parameter save request through ApiSrvCamera, checks the reply and
 * returns it as a parsed value object.
 */
package com.zalvono.dscam.tasks.camera.edit

import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamSaveOptParamVo
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamSaveOptParam

/**
 * Save camera image settings (optimize params)
 * Api:  version  1  method  SaveOptimizeParam
 * @see ApiSrvCamera
 */
class SVSCamEditSaveOptTask(private val param: SVSCamSaveOptParam) : NetworkTask<Any, Any, SVSCamSaveOptParamVo>() {

    override fun doNetworkAction(): SVSCamSaveOptParamVo {
        val request = ApiSrvCamera<SVSCamSaveOptParamVo>(SVSCamSaveOptParamVo::class.java)
        // The method name comes from a constant on ApiSrvCamera, while the event tasks pass
        // literal strings.
        request.apiMethod = ApiSrvCamera.SZ_METHOD_SAVE_OPT
        request.apiVersion = 1
        request.putParams(param.pairs)

        // If call returns anything other than this type, the cast throws ClassCastException.
        val vo = request.call() as SVSCamSaveOptParamVo
        // The reply is checked against its request before it is handed back.
        checkApiResultIsValid(request, vo)
        return vo
    }
}
