/*
 * Names the SYNO.SurveillanceStation.Encryption API for ApiRequest at version 1, with KeyExchange
 * as its only method; the constructor's Type becomes the response type.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiSVSEncryption<Result>(responseVoType: Type) : ApiRequest<Result>(responseVoType) {
    override fun getApiName(): String {
        return API_NOTI_ENCRYPT
    }

    companion object {
        const val API_NOTI_ENCRYPT = "SYNO.SurveillanceStation.Encryption"
        const val API_VERSION = 1
        const val METHOD_KEY_EXCHANGE = "KeyExchange"
    }
}
