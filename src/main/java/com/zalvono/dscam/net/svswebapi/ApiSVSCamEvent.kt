/*
 * Names the SYNO.SurveillanceStation.Camera.Event API for ApiRequest. Its companion holds a
 * version 1 constant and seven method names: three ending in ParamSave, DioParamGet, and three
 * ending in Enum.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSCamEvent<T>(responseVoType: Type) : ApiRequest<T>(responseVoType) {
    override fun getApiName(): String {
        return API_CAMERA_EVENT
    }

    companion object {
        const val API_CAMERA_EVENT = "SYNO.SurveillanceStation.Camera.Event"
        const val API_VERSION = 1
        const val METHOD_MD_PARAM_SAVE = "MDParamSave"
        const val METHOD_TD_PARAM_SAVE = "TDParamSave"
        const val METHOD_DIO_PARAM_GET = "DioParamGet"
        const val METHOD_MOTION_ENUM = "MotionEnum"
        const val METHOD_AUDIO_ENUM = "AudioEnum"
        const val METHOD_AD_PARAM_SAVE = "ADParamSave"
        const val METHOD_TAMPERING_ENUM = "TamperingEnum"
    }
}
