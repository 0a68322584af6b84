/*
 * Names the SYNO.SurveillanceStation.Camera.Search API for ApiRequest, with a version 1 constant
 * and the Start and GetInfo method names.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSCamSearch<T>(responseVoType: Type) : ApiRequest<T>(responseVoType) {
    override fun getApiName(): String {
        return API_CAM_SEARCH
    }

    companion object {
        const val API_CAM_SEARCH = "SYNO.SurveillanceStation.Camera.Search"
        const val API_VERSION = 1
        const val METHOD_START = "Start"
        const val METHOD_GET_INFO = "GetInfo"
    }
}
