/*
 * Requests session data through the preload API's GetSession method at version 1 and returns the
 * parsed SVSSessionVo.
 */
package com.zalvono.dscam.tasks

import com.zalvono.dscam.net.svswebapi.ApiPreload
import com.zalvono.dscam.vos.svswebapi.preload.SVSSessionVo

class GetSessionDataTask : NetworkTask<Any?, Any?, SVSSessionVo?>() {
    override fun doNetworkAction(): SVSSessionVo? {
        val api = ApiPreload<SVSSessionVo>(SVSSessionVo::class.java)
        api.apiMethod = "GetSession"
        api.apiVersion = 1
        val result = api.call()
        // The result is returned only once this check comes back.
        checkApiResultIsValid(api, result)
        return result
    }
}
