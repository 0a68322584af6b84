/*
 * Builds the request for the get_load method of the admin center system API. The request uses
 * version 1, is sent by POST and has no fields, and its reply is parsed into SystemLoadAvgModel.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.SystemLoadAvgModel
import com.zalvono.sylibx.synowebapi.data.WebApi

/**
 * Get system load information from server.
 */
object BeeAdminCenterSystem {

    private const val API = "SYNO.BEE.AdminCenter.System"
    private const val METHOD_GET_LOAD = "get_load"

    private const val VERSION_1 = 1

    /**
     * Returns a new WebApi on each call; the caller sends it and reads the reply.
     */
    fun getLoad(): WebApi<SystemLoadAvgModel> {
        return WebApi(
            API,
            METHOD_GET_LOAD,
            VERSION_1,
            WebApi.HTTP_POST,
            SystemLoadAvgModel::class.java
        )
    }
}
