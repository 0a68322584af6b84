/*
 * Calls method Save, version 9, on the camera API with the pairs of the given parameter object,
 * and returns the reply as an SVSCamListVo.
 */
package com.zalvono.dscam.tasks.camera.save

import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveSimpleIdParam
import com.zalvono.svslib.core.vos.cam.SVSCamListVo

/**
 * Update camera settings
 *
 * Edit camera parameters setting
 * Api:  version  9 method Save
 * @see ApiSrvCamera
 */
class SVSCamSaveSettingsTask<T : SVSCamSaveSimpleIdParam>(private val param: T) : NetworkTask<Any, Any, SVSCamListVo>() {

    override fun doNetworkAction(): SVSCamListVo {
        val request = ApiSrvCamera<SVSCamListVo>(SVSCamListVo::class.java)
        request.apiMethod = "Save"
        request.apiVersion = 9
        // T is bounded by SVSCamSaveSimpleIdParam, so any subtype may be passed, but only its
        // pairs are put on the request.
        request.putParams(param.pairs)

        val vo = request.call() as SVSCamListVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
