/*
 * Asks the time-lapse API, not the recording one, for its task list through ListTask. It sends
 * only the method name and version and no other parameters. The reply is parsed into an
 * SVSTimeLapseTaskListVo, checked by checkApiResultIsValid and returned, and
 * SVSTimeLapseTaskListLogVo is given as the log form type.
 */
package com.zalvono.dscam.tasks.timelapse

import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSVSTimeLapse
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.timelapse.SVSTimeLapseTaskListLogVo
import com.zalvono.dscam.vos.svswebapi.timelapse.SVSTimeLapseTaskListVo
import com.zalvono.svslib.core.vos.BasicVo

class SVSTimeLapseListTaskTask : NetworkTask<Any?, Any?, SVSTimeLapseTaskListVo>() {

    override fun doNetworkAction(): SVSTimeLapseTaskListVo? {
        val api = WebAPI.getInstance().getKnownAPI("SYNO.SurveillanceStation.TimeLapse")
        val reqObj = ApiSVSTimeLapse<SVSTimeLapseTaskListVo>(SVSTimeLapseTaskListVo::class.java).apply {
            apiMethod = "ListTask"
            apiVersion = api.maxVersion
        }
        return reqObj.call().apply { checkApiResultIsValid(reqObj, this) }
    }

    override fun getLogFormClassType(): Class<out BasicVo> = SVSTimeLapseTaskListLogVo::class.java

    companion object {
        /**
         * A sentinel of -1 kept on the companion object. This task never sends it.
         */
        const val ALL_TASK_ID = -1
    }
}
