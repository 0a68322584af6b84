/*
 * Builds a single parameterless POST request for the storage API's info method at version 1, typed
 * to MangoDriveStorageInfoVo. Every call yields an identical request.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.MangoDriveStorageInfoVo
import com.zalvono.sylibx.synowebapi.data.WebApi

object MangoDriveStorage {

    /**
     * This constant is private, unlike the public API constant in MangoDriveFiles.
     */
    private const val API = "SYNO.MangoDrive.Storage"

    private const val METHOD_INFO = "info"

    private const val VERSION_1 = 1


    /**
     * [WebApi]            SYNO.MangoDrive.Storage
     * [Api]               info
     * [Version]           1
     * [Method]            POST
     * [Param]             -
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       MangoDriveStorageInfoVo
     */
    fun info(): WebApi<MangoDriveStorageInfoVo> =
        WebApi(
            API,
            METHOD_INFO,
            VERSION_1,
            WebApi.HTTP_POST,
            MangoDriveStorageInfoVo::class.java
        )

}
