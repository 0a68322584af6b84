/*
 * Asks for GetRangeExportProgress at version 6 for the param's dsId and returns the progress
 * response. It follows the same pattern as the RangeExport and OnRangeExportDone tasks.
 */
package com.zalvono.dscam.tasks.recording

import com.zalvono.dscam.net.svswebapi.ApiSrvEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.recording.RecordingGetRangeExportProgressParam
import com.zalvono.svslib.core.vos.rec.SVSRecGetRangeExportProgressVo

/**
 * Gets the progress of a range export
 */
class SVSRecordingGetRangeExportProgressTask(private val param: RecordingGetRangeExportProgressParam) : NetworkTask<Any, Any, SVSRecGetRangeExportProgressVo>() {

    /**
     * The request is built in the constructor, so param.dsId and param.pairs are read at that
     * point. Each run of doNetworkAction then reuses this one request object.
     */
    val request: ApiSrvEvent<SVSRecGetRangeExportProgressVo> = ApiSrvEvent<SVSRecGetRangeExportProgressVo>(SVSRecGetRangeExportProgressVo::class.java).apply {
        apiMethod = "GetRangeExportProgress"
        apiVersion = 6
        setDsId(param.dsId)
        putParams(param.pairs)
    }

    override fun doNetworkAction(): SVSRecGetRangeExportProgressVo {
        return request.call().also { checkApiResultIsValid(request, it) }
    }
}
