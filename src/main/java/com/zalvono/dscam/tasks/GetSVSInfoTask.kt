/*
 * Asks the server for its info through the GetInfo method and returns the parsed SrvInfoVo after
 * it has been checked.
 */
package com.zalvono.dscam.tasks

import com.zalvono.dscam.net.svswebapi.ApiSrvInfo
import com.zalvono.svslib.core.vos.misc.SrvInfoVo

class GetSVSInfoTask : NetworkTask<Any?, Any?, SrvInfoVo?>() {
    override fun doNetworkAction(): SrvInfoVo? {
        val api = ApiSrvInfo<SrvInfoVo>(SrvInfoVo::class.java)
        api.apiMethod = "GetInfo"
        // The version is taken from ApiSrvInfo rather than fixed in this task.
        api.apiVersion = ApiSrvInfo.getSupportedVersion()
        val result = api.call()
        checkApiResultIsValid(api, result)
        return result
    }
}
