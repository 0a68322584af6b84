/*
 * Calls the camera API's Delete method at version 9 with the parameters from SVSCamDeleteParam and
 * returns the checked BasicVo.
 */
package com.zalvono.dscam.tasks.camera

import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.camera.SVSCamDeleteParam
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamDeleteTask(private val param: SVSCamDeleteParam) : NetworkTask<Any?, Any?, BasicVo?>() {
    override fun doNetworkAction(): BasicVo? {
        val api = ApiSrvCamera<BasicVo>(BasicVo::class.java)
        api.apiMethod = "Delete"
        // Version 9 is used here, while most tasks in this package use version 1.
        api.apiVersion = 9
        api.putParams(param.pairs)
        val result = api.call()
        checkApiResultIsValid(api, result)
        return result
    }
}
