/*
 * Calls the ApiSynocam method "CheckOnlineUpgrade", version 1, with the pairs from its parameter,
 * and returns the reply decoded as a SynoCamOnlineFirmwareUpgradeVo.
 */
package com.zalvono.dscam.tasks.camera.synocam

import com.zalvono.dscam.net.svswebapi.ApiSynocam
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.synocam.SynoCamOnlineFirmwareUpgradeVo
import com.zalvono.dscam.webapi.param.camera.synocam.SynoGetOnlineFirmwareUpgradeParam

class SynoCamGetGetOnlineFirmwareUpgradeTask(val param: SynoGetOnlineFirmwareUpgradeParam) : NetworkTask<Any?, Any?, SynoCamOnlineFirmwareUpgradeVo>() {
    override fun doNetworkAction(): SynoCamOnlineFirmwareUpgradeVo {
        val api = ApiSynocam<SynoCamOnlineFirmwareUpgradeVo>(SynoCamOnlineFirmwareUpgradeVo::class.java)
        api.apiMethod = "CheckOnlineUpgrade"
        api.apiVersion = 1
        api.putParams(param.pairs)
        // checkApiResultIsValid receives the api object and the decoded reply; also then returns
        // that same reply as the task's result.
        return api.call().also { checkApiResultIsValid(api, it) }
    }
}
