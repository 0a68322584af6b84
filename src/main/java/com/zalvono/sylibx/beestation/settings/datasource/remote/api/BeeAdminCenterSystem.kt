/*
 * Builds the system info request: info returns a new WebApi for a POST call at version 1 with no
 * parameters, and the reply is parsed into BeeAdminCenterSystemInfoVo. No state is kept between
 * calls.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterSystemInfoVo
import com.zalvono.sylibx.synowebapi.data.WebApi

object BeeAdminCenterSystem {
    private const val VERSION_1 = 1
    private const val API = "SYNO.BEE.AdminCenter.System"
    private const val METHOD_INFO = "info"

    fun info(): WebApi<BeeAdminCenterSystemInfoVo> {
        return WebApi(
            API,
            METHOD_INFO,
            VERSION_1,
            WebApi.HTTP_POST,
            BeeAdminCenterSystemInfoVo::class.java
        )
    }
}
