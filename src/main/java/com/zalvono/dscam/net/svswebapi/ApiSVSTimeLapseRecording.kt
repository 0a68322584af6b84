package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

/**
 * Provides a class that represents a timelapse recording API request structure.
 * The <Result> generic is passed along to auto-deserialize the response.
 */
class ApiSVSTimeLapseRecording<Result> internal constructor(resultType: Type) : ApiRequest<Result>(resultType) {

    override fun getApiName() = API_TIMELAPSE_RECORDING

    companion object {
        const val API_TIMELAPSE_RECORDING = "SYNO.SurveillanceStation.TimeLapse.Recording"

        const val METHOD_LIST = "List"
        const val METHOD_COUNT_BY_CATEGORY = "CountByCategory"
        const val METHOD_DELETE = "Delete"
        const val METHOD_LOCK = "Lock"
        const val METHOD_UNLOCK = "Unlock"

        /**
         * Request parameter key that carries the list of recording ids.
         */
        const val ID_LIST = "idList"
    }
}
