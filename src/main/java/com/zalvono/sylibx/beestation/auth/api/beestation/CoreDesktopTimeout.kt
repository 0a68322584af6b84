/*
 * Builds a version 1 POST check request on the desktop-timeout API, parsed as a BaseVo; its
 * success or error code tells whether the session still holds.
 */
package com.zalvono.sylibx.beestation.auth.api.beestation

import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.RequestMethod
import com.zalvono.sylibx.synowebapi.data.base.BaseVo

object CoreDesktopTimeout {
    private const val API_NAME = "SYNO.Core.Desktop.Timeout"
    private const val VERSION_1 = 1
    private const val METHOD_CHECK = "check"

    fun check() =
        WebApi(API_NAME, METHOD_CHECK, VERSION_1, RequestMethod.POST, BaseVo::class.java)
}
