/*
 * Names the SYNO.SurveillanceStation.IVA API for ApiRequest, with a version 1 constant and four
 * task method names for listing, saving, enabling and disabling tasks.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSIVA<T>(responseVoType: Type) : ApiRequest<T>(responseVoType) {
    override fun getApiName(): String {
        return API_IVA
    }

    companion object {
        const val API_IVA = "SYNO.SurveillanceStation.IVA"
        const val API_VERSION = 1
        const val METHOD_LIST_TASK = "ListTask"
        const val METHOD_SAVE_TASK = "SaveTask"
        const val METHOD_ENABLE_TASK = "EnableTask"
        const val METHOD_DISABLE_TASK = "DisableTask"
    }
}
