/*
 * Builds a version 1 POST get request on the auth-type API; callers read only its response
 * headers, for the _SSID cookie.
 */
package com.zalvono.sylibx.beestation.auth.api.beestation

import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.RequestMethod

object ApiAuthType {
    private const val API_NAME = "SYNO.API.Auth.Type"
    private const val VERSION_1 = 1
    private const val METHOD_GET = "get"

    fun getHeader() = WebApi(API_NAME, METHOD_GET, VERSION_1, RequestMethod.POST, Any::class.java)
}
