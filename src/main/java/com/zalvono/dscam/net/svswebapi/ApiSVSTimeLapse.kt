/*
 * Ties request objects to the Surveillance Station time-lapse API name; unlike the share API, it
 * declares no version constant.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSTimeLapse<Result> internal constructor(resultType: Type) : ApiRequest<Result>(resultType) {

    override fun getApiName() = API_TIMELAPSE

    companion object {
        const val API_TIMELAPSE = "SYNO.SurveillanceStation.TimeLapse"
        /**
         * Method name for listing time-lapse tasks.
         */
        const val METHOD_LIST_TASK = "ListTask"
    }
}
