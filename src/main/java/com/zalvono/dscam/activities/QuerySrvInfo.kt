/*
 * Queries server info through the general API manager and returns it only when the response
 * reports success. Otherwise it rethrows the response's exception, except that an IOException
 * whose message starts with "Unsupported API" becomes a package-not-found web API exception.
 */
package com.zalvono.dscam.activities

import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.net.svswebapi.ApiSrvInfo
import com.zalvono.dscam.webapi.SVSGeneralApiBehavior
import com.zalvono.dscam.webapi.manager.GeneralApiManager
import com.zalvono.svslib.core.vos.misc.SrvInfoVo
import java.io.IOException

class QuerySrvInfo {
    @Throws(Throwable::class)
    suspend fun querySrvInfo(): SrvInfoVo {
        val response = GeneralApiManager.query<Any>(SVSGeneralApiBehavior.GET_SVS_INFO)
        // A null or unsuccessful response falls through to the exception path below.
        val srvInfo = response.response as SrvInfoVo?
        if (srvInfo != null && srvInfo.isSuccess) {
            return srvInfo
        }

        // meet exception
        val exception = response.exception!!
        if (exception is IOException && exception.message?.startsWith("Unsupported API") == true) {
            throw WebApiException.get(ApiSrvInfo::class.java, SVSApiErrorInfo.SVS_ERR_PACKAGE_NOT_FOUND)
        }

        throw exception
    }
}
