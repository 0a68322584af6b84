/*
 * Ties request objects to the Surveillance Station share API name and passes the result type on to
 * ApiRequest.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSShare<Result> internal constructor(resultType: Type) : ApiRequest<Result>(resultType) {

    override fun getApiName() = API_SHARE

    companion object {
        const val API_SHARE = "SYNO.SurveillanceStation.Share"
        const val API_VERSION = 1
        /**
         * Method name for listing recording shares.
         */
        const val METHOD_LIST_REC_SHARE = "ListRecShare"
    }
}
