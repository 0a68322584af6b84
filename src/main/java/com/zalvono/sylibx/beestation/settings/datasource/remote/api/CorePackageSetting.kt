/*
 * Reads and writes package auto-update settings at version 1. get takes no parameters and parses
 * its reply into CorePackageSettingGetVo, while set posts a change and expects an EmptyVo reply.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CorePackageSettingGetVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CorePackageSetting {
    private const val API = "SYNO.Core.Package.Setting"
    private const val VERSION_1 = 1

    private const val METHOD_GET = "get"
    private const val METHOD_SET = "set"

    private const val ENABLE_AUTOUPDATE = "enable_autoupdate"
    private const val AUTOUPDATE_ALL = "autoupdateall"

    fun get(): WebApi<CorePackageSettingGetVo> {
        return WebApi(
            API,
            METHOD_GET,
            VERSION_1,
            WebApi.HTTP_POST,
            CorePackageSettingGetVo::class.java
        )
    }

    /**
     * One flag drives both keys, so enable_autoupdate and autoupdateall are always equal in this
     * request. set(true) pairs both with true, and set(false) pairs both with false. They cannot
     * be set separately here.
     */
    fun set(enable: Boolean): WebApi<EmptyVo> {
        return WebApi(
            API,
            METHOD_SET,
            VERSION_1,
            WebApi.HTTP_POST,
            EmptyVo::class.java
        ).fields {
            ENABLE_AUTOUPDATE to enable
            AUTOUPDATE_ALL to enable
        }
    }
}
