/*
 * Asks the time-lapse recording API to count recordings by category and returns the parsed
 * SVSTimeLapseCountListVo. doNetworkAction builds an ApiSVSTimeLapseRecording request, sets the
 * method name and API version, and adds param.pairs as request parameters. It then sends the
 * request and passes the reply through checkApiResultIsValid before returning it.
 */
package com.zalvono.dscam.tasks.timelapse

import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSVSTimeLapseRecording
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.timelapse.SVSTimeLapseCountListVo
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseCountByCategoryParam

class SVSTimeLapseCountByCategory(private val param: TimeLapseCountByCategoryParam) :
    NetworkTask<Any?, Any?, SVSTimeLapseCountListVo>() {

    override fun doNetworkAction(): SVSTimeLapseCountListVo? {
        val api = WebAPI.getInstance().getKnownAPI("SYNO.SurveillanceStation.TimeLapse.Recording")
        val reqObj = ApiSVSTimeLapseRecording<SVSTimeLapseCountListVo>(SVSTimeLapseCountListVo::class.java).apply {
            apiMethod = "CountByCategory"
            // Uses the maxVersion of the API entry that getKnownAPI returns for this API name.
            apiVersion = api.maxVersion
            putParams(param.pairs)
        }
        // A null response gets through. checkApiResultIsValid still runs on it, and apply returns
        // the response unchanged.
        return reqObj.call().apply { checkApiResultIsValid(reqObj, this) }
    }
}
