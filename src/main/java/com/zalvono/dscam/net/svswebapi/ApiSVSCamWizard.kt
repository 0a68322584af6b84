/*
 * Names the SYNO.SurveillanceStation.Camera.Wizard API for ApiRequest. Its companion holds a
 * version 1 constant and three batch method names for use with this API.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSCamWizard<T>(responseVoType: Type) : ApiRequest<T>(responseVoType) {
    override fun getApiName(): String {
        return API_CAM_WIZARD
    }

    companion object {
        const val API_CAM_WIZARD = "SYNO.SurveillanceStation.Camera.Wizard"
        const val API_VERSION = 1
        const val METHOD_SAVE_EASY = "CamBatAddSaveEasy"
        const val METHOD_GET_SAVE_PROGRESS = "GetBatSaveProgress"
        const val METHOD_ADD_PROCESS_DONE = "BatAddProgressDone"
    }
}
