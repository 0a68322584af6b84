/*
 * Builds the version 2 POST request to SYNO.DSM.PushNotification with method requesttoken and no
 * extra parameters, typing the reply as HostTokenModel.
 */
package com.zalvono.sylibx.beestation.push.data.remote.api

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.Companion.HTTP_POST

object DSMPushNotification {
    private const val API = "SYNO.DSM.PushNotification"
    private const val VERSION_2 = 2

    private const val METHOD_REQUEST_TOKEN = "requesttoken"

    fun requestToken(): WebApi<HostTokenModel> {
        // Uses the same result type as PersonalNotificationToken.get, which targets a different
        // API.
        return WebApi<HostTokenModel>(API, METHOD_REQUEST_TOKEN, VERSION_2, HTTP_POST, HostTokenModel::class.java)
    }
}
