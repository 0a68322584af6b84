/*
 * Builds the version 1 POST request to SYNO.Personal.Notification.Token with method get, reading
 * the reply into HostTokenModel.
 */
package com.zalvono.sylibx.beestation.push.data.remote.api

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.Companion.HTTP_POST

/**
 * 有關一般 DSM 方面的 Push Api
 */
object PersonalNotificationToken {
    private const val API = "SYNO.Personal.Notification.Token"
    private const val VERSION_1 = 1

    private const val METHOD_GET = "get"

    /**
     * 取得Token
     */
    fun get(): WebApi<HostTokenModel> {
        // No fields or queries block is applied, so only the API name, method, version and HTTP
        // verb are given.
        return WebApi<HostTokenModel>(API, METHOD_GET, VERSION_1, HTTP_POST, HostTokenModel::class.java)
    }
}
