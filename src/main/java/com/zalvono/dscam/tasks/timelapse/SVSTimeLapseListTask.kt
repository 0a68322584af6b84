/*
 * Fetches time-lapse recordings by calling List on the time-lapse recording API, with param.pairs
 * as the request parameters. The reply is parsed into an SVSRecListVo and returned after
 * checkApiResultIsValid has seen it. The class is open, so subclasses can extend it, and it
 * overrides the log form type with SVSRecListLogVo.
 */
package com.zalvono.dscam.tasks.timelapse

import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSVSTimeLapseRecording
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseListParam
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.rec.SVSRecListLogVo
import com.zalvono.svslib.core.vos.rec.SVSRecListVo

open class SVSTimeLapseListTask(private val param: TimeLapseListParam) :
    NetworkTask<Any?, Any?, SVSRecListVo>() {

    override fun doNetworkAction(): SVSRecListVo? {
        val api = WebAPI.getInstance().getKnownAPI("SYNO.SurveillanceStation.TimeLapse.Recording")
        val reqObj = ApiSVSTimeLapseRecording<SVSRecListVo>(SVSRecListVo::class.java).apply {
            apiMethod = "List"
            apiVersion = api.maxVersion
            putParams(param.pairs)
        }
        return reqObj.call().apply { checkApiResultIsValid(reqObj, this) }
    }

    override fun getLogFormClassType(): Class<out BasicVo?> = SVSRecListLogVo::class.java

    companion object {
        /**
         * A constant of 100 kept on the companion object. This class does not read it itself.
         */
        const val LIMIT_NUM = 100
    }
}
