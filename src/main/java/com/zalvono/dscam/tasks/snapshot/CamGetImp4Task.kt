/*
 * Gives GetImp4Task a camera-snapshot request, GetSnapshot version 1 on the camera API, with every
 * parameter taken from param.pairs. The cache folder and file name also come from param, so the
 * downloaded stream is stored where param says.
 */
package com.zalvono.dscam.tasks.snapshot

import com.zalvono.dscam.net.ApiRequest
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.utils.Imp4QuerySource
import com.zalvono.dscam.webapi.param.imp4.SVSCameraIpm4Param
import java.io.InputStream

class CamGetImp4Task(private val param: SVSCameraIpm4Param) : GetImp4Task() {

    override val imp4QuerySource: Imp4QuerySource =
        param.imp4QuerySource

    override val fileName: String = param.fileName

    override fun getRequest(): ApiRequest<InputStream> {
        return ApiSrvCamera<InputStream>(InputStream::class.java)
            .apply {
                apiMethod = "GetSnapshot"
                apiVersion = 1
                putParams(param.pairs)
            }
    }
}
