/*
 * Wraps two calls on the beep control service as POST requests at version 1 with no parameters.
 * stopBeep reads its reply as EmptyVo, and get reads its reply as CoreHardwareBeepControlGetVo.
 * The two methods are independent, share only the API and version constants, and build a new
 * descriptor on every call.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreHardwareBeepControlGetVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.synowebapi.data.WebApi

object CoreHardwareBeepControl {
    private const val VERSION_1 = 1
    private const val API = "SYNO.Core.Hardware.BeepControl"
    private const val METHOD_STOP_BEEP = "stop_beep"
    private const val METHOD_GET = "get"

    fun stopBeep(): WebApi<EmptyVo> {
        return WebApi(
            API,
            METHOD_STOP_BEEP,
            VERSION_1,
            WebApi.HTTP_POST,
            EmptyVo::class.java
        )
    }

    fun get(): WebApi<CoreHardwareBeepControlGetVo> {
        return WebApi(
            API,
            METHOD_GET,
            VERSION_1,
            WebApi.HTTP_POST,
            CoreHardwareBeepControlGetVo::class.java
        )
    }
}
