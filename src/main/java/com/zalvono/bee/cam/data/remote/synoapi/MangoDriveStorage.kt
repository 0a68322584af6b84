/*
 * Builds the storage quota info request on SYNO.MangoDrive.Storage, choosing the version from the
 * API info that BeeCamApiManager returns for this name. Version 2 is used when the reported
 * maximum version is at least 2. Otherwise, including when no info is returned, version 1 is used.
 * The reply is parsed into QuotaModel either way.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.model.QuotaModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.vo.WebApiInfo

/**
 * Request to get storage quota.
 */
object MangoDriveStorage {

    private const val API = "SYNO.MangoDrive.Storage"

    private const val METHOD_INFO = "info"

    private const val VERSION_1 = 1

    private const val VERSION_2_SUPPORT_BEECAM_PLEX = 2

    suspend fun info(): WebApi<QuotaModel> {
        val info: WebApiInfo? = BeeCamApiManager.getApiInfo(API)

        // Use version 2 only when the server reports support for it
        val apiVersion = if (info == null || info.maxVersion < VERSION_2_SUPPORT_BEECAM_PLEX) {
            // For example, a maxVersion of 1 or missing info gives 1, while a maxVersion of 3
            // still gives 2, the highest version chosen here.
            VERSION_1
        } else {
            VERSION_2_SUPPORT_BEECAM_PLEX
        }

        return WebApi(
            API,
            METHOD_INFO,
            apiVersion,
            WebApi.HTTP_POST,
            QuotaModel::class.java
        )
    }
}
