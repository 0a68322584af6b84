/*
 * Asks the server to save a retrospective imp4 snapshot through the event API's RetrospectImgSave
 * method, version 6, using parameters from param.pairs. It returns null without sending any
 * request when WebAPI does not know the event API.
 */
package com.zalvono.dscam.tasks.snapshot

import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.webapi.param.imp4.SVSRetrospectImp4SnapshotParam
import com.zalvono.svslib.core.vos.BasicVo

class Imp4SnapshotSaveTask(private val param: SVSRetrospectImp4SnapshotParam) : NetworkTask<Any, Any, BasicVo>() {

    override fun doNetworkAction(): BasicVo? {
        if (WebAPI.getInstance().getKnownAPI(ApiSrvEvent.GetSupportedApiName()) == null) {
            return null
        }
        return ApiSrvEvent<BasicVo>(BasicVo::class.java)
            .apply {
                apiMethod = "RetrospectImgSave"
                apiVersion = 6
                putParams(param.pairs)
            }.call()
    }
}
