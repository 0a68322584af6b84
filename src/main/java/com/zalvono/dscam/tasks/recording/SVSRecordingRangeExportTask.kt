/*
 * Starts a RangeExport at version 6 for the param's dsId and returns SVSRecRangeExportVo. The
 * request is built when the task is constructed and reused on every run.
 */
package com.zalvono.dscam.tasks.recording

import com.zalvono.dscam.net.svswebapi.ApiSrvEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.recording.RecordingRangeExportParam
import com.zalvono.svslib.core.vos.rec.SVSRecRangeExportVo

/**
 * Starts a range export of recordings
 */
class SVSRecordingRangeExportTask(private val param: RecordingRangeExportParam) : NetworkTask<Any, Any, SVSRecRangeExportVo>() {

    val request: ApiSrvEvent<SVSRecRangeExportVo> = ApiSrvEvent<SVSRecRangeExportVo>(SVSRecRangeExportVo::class.java).apply {
        apiMethod = "RangeExport"
        apiVersion = 6
        setDsId(param.dsId)
        putParams(param.pairs)
    }

    override fun doNetworkAction(): SVSRecRangeExportVo {
        // The result of call is handed to checkApiResultIsValid with the same request before also
        // returns it unchanged.
        return request.call().also { checkApiResultIsValid(request, it) }
    }
}
