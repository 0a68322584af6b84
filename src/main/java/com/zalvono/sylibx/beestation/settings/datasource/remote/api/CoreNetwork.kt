/*
 * Builds the request that reads network settings: get creates a POST call with no parameters at
 * version 2, and the reply is parsed into CoreNetworkGetVo on each call.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreNetworkGetVo
import com.zalvono.sylibx.synowebapi.data.WebApi

object CoreNetwork {
    private const val VERSION_2 = 2
    private const val API = "SYNO.Core.Network"
    private const val METHOD_GET = "get"

    fun get(): WebApi<CoreNetworkGetVo> {
        return WebApi(
            API,
            METHOD_GET,
            VERSION_2,
            WebApi.HTTP_POST,
            CoreNetworkGetVo::class.java
        )
    }
}
