/*
 * Builds the request that reads hibernation settings: get creates a POST call at version 1 with no
 * parameters, whose reply is parsed into CoreHardwareHibernationGetVo. A new descriptor is created
 * on each call.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreHardwareHibernationGetVo
import com.zalvono.sylibx.synowebapi.data.WebApi

object CoreHardwareHibernation {
    private const val VERSION_1 = 1
    private const val API = "SYNO.Core.Hardware.Hibernation"
    private const val METHOD_GET = "get"

    fun get(): WebApi<CoreHardwareHibernationGetVo> {
        return WebApi(
            API,
            METHOD_GET,
            VERSION_1,
            WebApi.HTTP_POST,
            CoreHardwareHibernationGetVo::class.java
        )
    }
}
