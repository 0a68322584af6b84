/*
 * Fetches the recording share list for one DS, given by dsId, through the share API's ListRecShare
 * method, version 1, asking for migrating, encrypted-unmounted and remote-abnormal shares to be
 * included.
 */
package com.zalvono.dscam.tasks.share

import com.zalvono.dscam.net.svswebapi.ApiSVSShare
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.vos.rec.SVSRecShareListVo

class SrvRecShareListTask(val dsId: Int) : NetworkTask<Void, Void, SVSRecShareListVo>() {

    override fun doNetworkAction(): SVSRecShareListVo {
        return ApiSVSShare<SVSRecShareListVo>(SVSRecShareListVo::class.java).run {
            apiMethod = "ListRecShare"
            apiVersion = 1
            putParams(
                arrayListOf(
                    SVSApiParam("blIncldMigrating", true),
                    SVSApiParam("blIncldEncUnmount", true),
                    SVSApiParam("blIncldRemoteAbnormal", true)
                )
            )
            setDsId(dsId)
            // The call result is returned unchanged, after it and this request are passed to
            // checkApiResultIsValid.
            call().also {
                checkApiResultIsValid(this, it)
            }
        }
    }
}
