/*
 * Builds the parameterless POST request that asks the notification web API for a register token,
 * with the reply parsed as HostTokenModel.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel
import com.zalvono.sylibx.synowebapi.data.WebApi

object SurveillanceStationNotification {

    private const val API = "SYNO.SurveillanceStation.Notification"
    private const val VERSION_1 = 1

    private const val METHOD_GET_REGISTER_TOKEN = "GetRegisterToken"

    /**
     * No fields are attached, so the request carries only the API name, method and version.
     */
    fun getRegisterToken(): WebApi<HostTokenModel> {
        return WebApi(
                api = API,
                method = METHOD_GET_REGISTER_TOKEN,
                version = VERSION_1,
                requestMethod = WebApi.HTTP_POST,
                respClazz = HostTokenModel::class.java
        )
    }
}
