package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

/**
 * Provides a class that represents a synocam request structure.
 * The <Result> generic is passed along to auto-deserialize the response.
 */
class ApiSynocam<Result> internal constructor(resultType: Type) : ApiRequest<Result>(resultType) {

    override fun getApiName() = API_CAM_SYNOCAM

    companion object {
        const val API_CAM_SYNOCAM = "SYNO.SurveillanceStation.Camera.Synocam"
        const val API_VERSION = 1

        /**
         * The constant names differ from the methods sent: METHOD_GET_INFO and METHOD_START send
         * the ActivateBatch methods.
         */
        const val METHOD_GET_INFO = "ActivateBatchGetInfo"
        const val METHOD_START = "ActivateBatchStart"
        const val METHOD_GET_CURRENT_SETTING = "GetCurrentSetting"
        const val METHOD_SET_MISC_SETTING = "SetMiscSetting"
        const val METHOD_CHECK_ONLINE_UPGRADE = "CheckOnlineUpgrade"
        const val METHOD_RESET = "Reset"
        const val METHOD_GET_INFO_FROM_CAM = "GetInfoFromCam"
    }
}
