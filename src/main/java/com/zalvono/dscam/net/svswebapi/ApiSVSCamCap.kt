/*
 * Names the SYNO.SurveillanceStation.CameraCap API for ApiRequest, with a version 1 constant and
 * three method names. ApiSVSCameraCap names the same API at version 2.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSCamCap<T>(responseVoType: Type) : ApiRequest<T>(responseVoType) {
    override fun getApiName(): String {
        return API_CAMERA_CAP
    }

    companion object {
        const val API_CAMERA_CAP = "SYNO.SurveillanceStation.CameraCap"
        const val API_VERSION = 1
        const val METHOD_START = "CamBatAddVerifyStart"
        const val METHOD_GET_INFO = "CamBatAddVerifyGetInfo"
        const val METHOD_CAM_CAP = "CamCap"
    }
}
