/*
 * Builds two version 1 POST requests on the Files API: migrate and a task poll. migrate sends the
 * source and destination user names and is typed to MangoDriveFileMigrateVo. getMigrateProgress
 * sends a task_id and is typed to MangoDriveFileMigrateResultVo. The caller supplies the task id,
 * and nothing here links it to an earlier migrate call.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.MangoDriveFileMigrateResultVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.MangoDriveFileMigrateVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object MangoDriveFiles {

    /**
     * API is public here, unlike the API constants in the other objects, so code outside this
     * object can refer to this API name.
     */
    const val API = "SYNO.MangoDrive.Files"

    private const val VERSION_1 = 1

    private const val METHOD_MIGRATE = "migrate"
    /**
     * The Kotlin function getMigrateProgress maps onto this server method name, get_poll_task, not
     * onto a method called progress.
     */
    private const val METHOD_GET_POLL_TASK = "get_poll_task"

    private const val FIELD_FROM_USER = "from_user"
    private const val FIELD_TO_USER = "to_user"
    private const val FIELD_TASK_ID = "task_id"

    /**
     * [WebApi]            SYNO.MangoDrive.Files
     * [Api]               migrate
     * [Version]           1
     * [Method]            POST
     * [Param]             from_user / to_user
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       MangoDriveFileMigrateVo
     */
    fun migrate(
        fromUserName: String,
        toUserName: String,
    ): WebApi<MangoDriveFileMigrateVo> = WebApi(
        API,
        METHOD_MIGRATE,
        VERSION_1,
        WebApi.HTTP_POST,
        MangoDriveFileMigrateVo::class.java
    ).fields {
        // Both names are sent exactly as given. This code does not check for empty or identical
        // user names.
        FIELD_FROM_USER to fromUserName
        FIELD_TO_USER to toUserName
    }

    /**
     * [WebApi]            SYNO.MangoDrive.Files
     * [Api]               get_poll_task
     * [Version]           1
     * [Method]            POST
     * [Param]             task_id
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       MangoDriveFileMigrateResultVo
     */
    fun getMigrateProgress(
        taskId: String
    ): WebApi<MangoDriveFileMigrateResultVo> = WebApi(
        API,
        METHOD_GET_POLL_TASK,
        VERSION_1,
        WebApi.HTTP_POST,
        MangoDriveFileMigrateResultVo::class.java
    ).fields {
        // The task id is passed through without any check, so an empty string is sent as it is.
        FIELD_TASK_ID to taskId
    }
}
