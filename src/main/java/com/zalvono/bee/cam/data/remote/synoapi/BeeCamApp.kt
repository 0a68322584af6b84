/*
 * Builds the request for the info method of SYNO.BeeCam.App. The request uses version 1, is sent
 * by POST and has no fields, and its reply is parsed into BCCompatibilityModel.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.BCCompatibilityModel
import com.zalvono.sylibx.synowebapi.data.WebApi

/**
 * Get BC Information
 */
object BeeCamApp {

    private const val API = "SYNO.BeeCam.App"
    private const val METHOD_INFO = "info"

    private const val VERSION_1 = 1

    /**
     * Returns a new WebApi on each call; no fields are added.
     */
    fun info(): WebApi<BCCompatibilityModel> {
        return WebApi(
            API,
            METHOD_INFO,
            VERSION_1,
            WebApi.HTTP_POST,
            BCCompatibilityModel::class.java
        )
    }
}
