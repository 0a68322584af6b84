/*
 * Asks the camera GetInfo API at one of versions 8, 6 or 3, chosen by the max version WebAPI knows
 * for ApiSrvCamera, and returns the checked SVSCamListVo.
 */
package com.zalvono.dscam.tasks.camera.edit

import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamGetInfoParam
import com.zalvono.svslib.core.vos.cam.SVSCamListVo

/**
 * Get the settings of the camera being edited
 * Api:  version  8, 6 or 3  method  GetInfo
 * @see ApiSrvCamera
 */
class SVSCamEditGetInfoTask(private val param: SVSCamGetInfoParam) : NetworkTask<Any, Any, SVSCamListVo>() {

    override fun doNetworkAction(): SVSCamListVo {
        val maxVersion = WebAPI.getInstance().getKnownAPI(ApiSrvCamera.SZ_API).maxVersion
        val request = ApiSrvCamera<SVSCamListVo>(SVSCamListVo::class.java)
        request.apiMethod = ApiSrvCamera.SZ_METHOD_GET_INFO
        // Example: a max of 9 or 8 gives 8, a max of 7 or 6 gives 6, and a max of 5 or lower gives
        // 3.
        request.apiVersion = if (8 <= maxVersion) 8 else if (6 > maxVersion) 3 else 6
        request.putParams(param.pairs)

        val vo = request.call() as SVSCamListVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}
