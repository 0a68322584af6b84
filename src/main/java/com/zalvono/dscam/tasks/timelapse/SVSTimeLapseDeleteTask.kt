/*
 * Sends a Delete call to the time-lapse recording API, with param.pairs as the request parameters,
 * and parses the reply as an SVSRecListVo. The request is built in the same order as the other
 * time-lapse tasks: method name, max API version, then parameters. The reply goes through
 * checkApiResultIsValid before it is returned.
 */
package com.zalvono.dscam.tasks.timelapse

import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSVSTimeLapseRecording
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseDeleteParam
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.rec.SVSRecListLogVo
import com.zalvono.svslib.core.vos.rec.SVSRecListVo

class SVSTimeLapseDeleteTask(private val param: TimeLapseDeleteParam) :
    NetworkTask<Any?, Any?, SVSRecListVo>() {

    override fun doNetworkAction(): SVSRecListVo? {
        val api = WebAPI.getInstance().getKnownAPI("SYNO.SurveillanceStation.TimeLapse.Recording")
        val reqObj = ApiSVSTimeLapseRecording<SVSRecListVo>(SVSRecListVo::class.java).apply {
            apiMethod = "Delete"
            apiVersion = api.maxVersion
            putParams(param.pairs)
        }
        // A null response is checked by checkApiResultIsValid and returned unchanged.
        return reqObj.call().apply { checkApiResultIsValid(reqObj, this) }
    }

    /**
     * Overrides the log form class type with SVSRecListLogVo, which is a different class from the
     * SVSRecListVo that the reply is parsed into.
     */
    override fun getLogFormClassType(): Class<out BasicVo?> = SVSRecListLogVo::class.java
}
