/*
 * Gives GetImp4Task a recording-thumbnail request, GetThumbnail version 5 on the event API, with
 * parameters from param.pairs. The cache folder and file name come from param as well.
 */
package com.zalvono.dscam.tasks.snapshot

import com.zalvono.dscam.net.ApiRequest
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent
import com.zalvono.dscam.utils.Imp4QuerySource
import com.zalvono.dscam.webapi.param.imp4.SVSRecordingImp4Param
import java.io.InputStream

class RecordingGetImp4Task(private val param: SVSRecordingImp4Param) : GetImp4Task() {

    override val imp4QuerySource : Imp4QuerySource = param.imp4QuerySource

    override val fileName: String = param.fileName

    override fun getRequest(): ApiRequest<InputStream> =
        ApiSrvEvent<InputStream>(InputStream::class.java)
            .apply {
                apiMethod = "GetThumbnail"
                apiVersion = 5
                putParams(param.pairs)
            }
}
