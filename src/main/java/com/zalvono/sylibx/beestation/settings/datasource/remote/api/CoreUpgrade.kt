/*
 * Covers the update calls on one service at version 1. basicStatus reads the status into
 * CoreUpgradeSettingBasicStatusVo, start posts the update request, and progress reads
 * CoreUpgradeProcessVo. The object holds no state between calls, so the caller must decide when to
 * call progress after start. Only start attaches fields.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeProcessVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingBasicStatusVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreUpgrade {
    private const val API = "SYNO.Core.Upgrade"
    private const val VERSION_1 = 1
    private const val METHOD_BASIC_STATUS = "basic_status"
    private const val METHOD_START = "start"
    private const val METHOD_PROGRESS = "progress"
    private const val KEY_FORCE = "force"
    private const val KEY_TYPE = "type"
    private const val UPDATE_TYPE_SERVER = "server"

    fun basicStatus(): WebApi<CoreUpgradeSettingBasicStatusVo> {
        return WebApi(
            API,
            METHOD_BASIC_STATUS,
            VERSION_1,
            WebApi.HTTP_POST,
            CoreUpgradeSettingBasicStatusVo::class.java,
        )
    }

    /**
     * force is fixed at true and type at server, and no argument lets a caller change either one.
     * The reply is parsed as EmptyVo.
     */
    fun start(): WebApi<EmptyVo> {
        return WebApi(
            API,
            METHOD_START,
            VERSION_1,
            WebApi.HTTP_POST,
            EmptyVo::class.java
        ).fields {
            KEY_FORCE to true
            KEY_TYPE to UPDATE_TYPE_SERVER
        }
    }

    fun progress(): WebApi<CoreUpgradeProcessVo> {
        return WebApi(
            API,
            METHOD_PROGRESS,
            VERSION_1,
            WebApi.HTTP_POST,
            CoreUpgradeProcessVo::class.java,
        )
    }
}
