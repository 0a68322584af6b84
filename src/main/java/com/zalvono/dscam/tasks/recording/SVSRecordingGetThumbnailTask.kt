/*
 * Sends a GetThumbnail event call at version 5 with the param's pairs and returns the response as
 * SVSRecThumbnailListVo once checkApiResultIsValid has seen it.
 */
package com.zalvono.dscam.tasks.recording

import com.zalvono.dscam.net.svswebapi.ApiSrvEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.recording.RecordingGetThumbnailParam
import com.zalvono.svslib.core.vos.rec.SVSRecThumbnailListVo

/**
 * Gets recording thumbnails
 */
class SVSRecordingGetThumbnailTask(private val param: RecordingGetThumbnailParam)
    : NetworkTask<Any, Any, SVSRecThumbnailListVo>() {

    override fun doNetworkAction(): SVSRecThumbnailListVo {
        // Unlike the range-export tasks, this request is built inside doNetworkAction, a new one
        // per run, and no dsId is set, so only the pairs go out.
        val apiSvsEvent = ApiSrvEvent<SVSRecThumbnailListVo>(SVSRecThumbnailListVo::class.java)
        apiSvsEvent.apiMethod = "GetThumbnail"
        apiSvsEvent.apiVersion = 5
        apiSvsEvent.putParams(param.pairs)

        val response = apiSvsEvent.call()
        checkApiResultIsValid(apiSvsEvent, response)
        return response
    }
}
