/*
 * Queries the add-ons API's GetAppsStatus method at version 1, putting no extra parameters, then
 * checks the reply and returns it as an SVSAppsStatusVo.
 */
package com.zalvono.dscam.tasks

import com.zalvono.dscam.net.svswebapi.ApiSVSAddOns
import com.zalvono.dscam.vos.svswebapi.SVSAppsStatusVo

class SVSAddOnsGetAppsStatusTask : NetworkTask<Any?, Any?, SVSAppsStatusVo?>() {
    override fun doNetworkAction(): SVSAppsStatusVo? {
        val api = ApiSVSAddOns<SVSAppsStatusVo>(SVSAppsStatusVo::class.java)
        api.apiMethod = "GetAppsStatus"
        api.apiVersion = 1
        val result = api.call()
        checkApiResultIsValid(api, result)
        return result
    }
}
