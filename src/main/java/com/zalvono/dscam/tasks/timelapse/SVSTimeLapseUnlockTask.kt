/*
 * Calls Unlock on the time-lapse recording API with param.pairs as the request parameters and
 * undoes what SVSTimeLapseLockTask sets. The reply is parsed as a plain BasicVo. It is returned
 * after checkApiResultIsValid has checked it.
 */
package com.zalvono.dscam.tasks.timelapse

import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSVSTimeLapseRecording
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseUnlockParam
import com.zalvono.svslib.core.vos.BasicVo

class SVSTimeLapseUnlockTask(private val param: TimeLapseUnlockParam) :
    NetworkTask<Any?, Any?, BasicVo>() {

    override fun doNetworkAction(): BasicVo? {
        val api = WebAPI.getInstance().getKnownAPI("SYNO.SurveillanceStation.TimeLapse.Recording")
        val reqObj = ApiSVSTimeLapseRecording<BasicVo>(BasicVo::class.java).apply {
            apiMethod = "Unlock"
            apiVersion = api.maxVersion
            putParams(param.pairs)
        }
        return reqObj.call().apply { checkApiResultIsValid(reqObj, this) }
    }
}
