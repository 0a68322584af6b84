/*
 * Builds the request that asks the server for its mobile compatibility information. The request
 * uses version 1, is sent by POST and has no fields, and its reply is parsed into
 * BSCompatibilityModel.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.BSCompatibilityModel
import com.zalvono.sylibx.synowebapi.data.WebApi

/**
 * Get the compatibility information for Bee Stack.
 */
object BeeAvailableCompatibility {

    private const val API = "SYNO.Bee.Available.Compatibility"
    private const val METHOD_GET_COMPATIBILITY = "get_mobile_compatibility"

    private const val VERSION_1 = 1

    /**
     * Returns a new WebApi on each call; this object keeps no state between calls.
     */
    fun getMobileCompatibility(): WebApi<BSCompatibilityModel> {
        return WebApi(
            API,
            METHOD_GET_COMPATIBILITY,
            VERSION_1,
            WebApi.HTTP_POST,
            BSCompatibilityModel::class.java
        )
    }
}
