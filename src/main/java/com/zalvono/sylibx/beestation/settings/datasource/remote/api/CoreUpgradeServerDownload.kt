/*
 * Builds three POST requests on the upgrade download API: start, cancel and progress. start and
 * progress are sent at version 2 and carry fixed flags, and cancel is sent at version 1 with no
 * parameters. None of the functions take arguments, so each call to one of them produces the same
 * request every time. Nothing here enforces an order between starting, polling and cancelling, so
 * callers decide when each request is made.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeServerDownloadProgressVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreUpgradeServerDownload {

    /**
     * All three methods share this API name and differ only in method name, version and fields.
     */
    private const val API = "SYNO.Core.Upgrade.Server.Download"

    /**
     * cancel uses VERSION_1, while start and progress use VERSION_2.
     */
    private const val VERSION_2 = 2
    private const val VERSION_1 = 1

    private const val METHOD_START = "start"
    private const val METHOD_CANCEL = "cancel"
    private const val METHOD_PROGRESS = "progress"

    private const val TARGET = "target"
    private const val UPDATE = "update"
    /**
     * This key is spelled "need_auto_smallupdate", unlike the "need_auto_small_update" key in
     * CoreUpgradeServer. The two objects keep separate constants for these strings.
     */
    private const val NEED_AUTO_SMALL_UPDATE = "need_auto_smallupdate"
    private const val NEED_DOWNLOAD_TARGET = "need_download_target"

    /**
     * [WebApi]            SYNO.Core.Upgrade.Server.Download
     * [Api]               start
     * [Version]           2
     * [Method]            POST
     * [Param]             target / need_auto_smallupdate
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       EmptyVo
     */
    fun start(): WebApi<EmptyVo> = WebApi(
        API,
        METHOD_START,
        VERSION_2,
        WebApi.HTTP_POST,
        EmptyVo::class.java
    ).fields {
        // target is always the fixed value "update" and the flag is always true. Because start
        // takes no parameters, a caller cannot send any other target.
        TARGET to UPDATE
        NEED_AUTO_SMALL_UPDATE to true
    }


    /**
     * [WebApi]            SYNO.Core.Upgrade.Server.Download
     * [Api]               cancel
     * [Version]           1
     * [Method]            POST
     * [Param]             -
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       EmptyVo
     */
    fun cancel(): WebApi<EmptyVo> = WebApi(
        API,
        METHOD_CANCEL,
        VERSION_1,
        WebApi.HTTP_POST,
        EmptyVo::class.java
    )

    /**
     * [WebApi]            SYNO.Core.Upgrade.Server.Download
     * [Api]               progress
     * [Version]           2
     * [Method]            POST
     * [Param]             need_download_target
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       CoreUpgradeServerDownloadProgressVo
     */
    fun progress(): WebApi<CoreUpgradeServerDownloadProgressVo> = WebApi(
        API,
        METHOD_PROGRESS,
        VERSION_2,
        WebApi.HTTP_POST,
        CoreUpgradeServerDownloadProgressVo::class.java
    ).fields {
        // This flag is always sent as true, and progress has no parameter that could turn it off.
        NEED_DOWNLOAD_TARGET to true
    }
}
