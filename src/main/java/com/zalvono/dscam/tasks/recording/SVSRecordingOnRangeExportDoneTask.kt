/*
 * Sends OnRangeExportDone at version 6 for the param's dsId. The request is fixed at construction,
 * like the other range-export tasks.
 */
package com.zalvono.dscam.tasks.recording

import com.zalvono.dscam.net.svswebapi.ApiSrvEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.recording.RecordingOnRangeExportDoneParam
import java.io.InputStream

/**
 * Tells the server that a range export is done
 */
class SVSRecordingOnRangeExportDoneTask(private val param: RecordingOnRangeExportDoneParam)
    : NetworkTask<Any, Any, InputStream>() {

    /**
     * Typed as InputStream rather than a value object, so call returns the body as a stream and
     * the caller receives that stream unchanged.
     */
    val request: ApiSrvEvent<InputStream> = ApiSrvEvent<InputStream>(InputStream::class.java).apply {
        apiMethod = "OnRangeExportDone"
        apiVersion = 6
        setDsId(param.dsId)
        putParams(param.pairs)
    }

    override fun doNetworkAction(): InputStream {
        return request.call().also { checkApiResultIsValid(request, it) }
    }
}
