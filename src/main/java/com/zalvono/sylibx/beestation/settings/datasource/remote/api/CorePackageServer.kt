/*
 * Builds the package server list request, a POST call at version 2 whose reply is read as
 * CorePackageListVo, the same class that CorePackage.list uses. Two boolean flags are paired with
 * their keys in the fields block. Both default to false, so calling list() with no arguments pairs
 * each key with false.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CorePackageListVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CorePackageServer {
    private const val API = "SYNO.Core.Package.Server"
    private const val VERSION_2 = 2
    private const val METHOD_LIST = "list"
    private const val FORCE_RELOAD = "blforcereload"
    private const val LOAD_OTHERS = "blloadothers"

    fun list(
        forceReload: Boolean = false,
        loadOthers: Boolean = false
    ): WebApi<CorePackageListVo> {
        return WebApi(
            API,
            METHOD_LIST,
            VERSION_2,
            WebApi.HTTP_POST,
            CorePackageListVo::class.java
        ).fields {
            FORCE_RELOAD to forceReload
            LOAD_OTHERS to loadOthers
        }
    }
}
