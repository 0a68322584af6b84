/*
 * Builds the request for listing backup tasks: a POST call at version 1 with no parameters, whose
 * reply is read as BackupTaskListVo. Each call to list creates a new WebApi, and nothing is
 * cached.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BackupTaskListVo
import com.zalvono.sylibx.synowebapi.data.WebApi

object BackupTask {
    const val API = "SYNO.Backup.Task"
    private const val VERSION_1 = 1
    private const val METHOD_LIST = "list"

    fun list(): WebApi<BackupTaskListVo> {
        return WebApi(
            API,
            METHOD_LIST,
            VERSION_1,
            WebApi.HTTP_POST,
            BackupTaskListVo::class.java
        )
    }
}
