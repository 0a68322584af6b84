/*
 * Sends login info to the server through ApiSrvInfo's SetLoginInfo method at version 1 and returns
 * the checked SrvInfoVo reply.
 */
package com.zalvono.dscam.tasks

import com.zalvono.dscam.net.svswebapi.ApiSrvInfo
import com.zalvono.dscam.webapi.param.SVSLoginInfoParam
import com.zalvono.svslib.core.vos.misc.SrvInfoVo

class SetLoginInfoTask(private val params: SVSLoginInfoParam) : NetworkTask<Any?, Any?, SrvInfoVo?>() {
    override fun doNetworkAction(): SrvInfoVo? {
        val api = ApiSrvInfo<SrvInfoVo>(SrvInfoVo::class.java)
        api.apiMethod = "SetLoginInfo"
        api.apiVersion = 1
        // The pairs from the SVSLoginInfoParam given to the constructor supply the request
        // parameters.
        api.putParams(params.pairs)
        val result = api.call()
        checkApiResultIsValid(api, result)
        return result
    }
}
