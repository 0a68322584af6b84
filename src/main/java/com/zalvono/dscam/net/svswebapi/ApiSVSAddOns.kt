/*
 * Names the SYNO.SurveillanceStation.AddOns API for ApiRequest, with a version constant of 1 and
 * GetAppsStatus as its only listed method.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSAddOns<T>(responseVoType: Type) : ApiRequest<T>(responseVoType) {
    override fun getApiName(): String {
        return API_ADDONS
    }

    companion object {
        const val API_ADDONS = "SYNO.SurveillanceStation.AddOns"
        const val API_VERSION = 1
        const val METHOD_GET_APP_STATUS = "GetAppsStatus"
    }
}
