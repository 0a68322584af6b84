/*
 * Builds the request that starts an update pre-check at version 2, with the reply parsed into
 * CoreUpgradeSettingPreCheckStartVo.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingPreCheckStartVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreUpgradePreCheck {
    private const val API = "SYNO.Core.Upgrade.PreCheck"
    private const val VERSION_2 = 2
    private const val METHOD_START = "start"
    private const val TYPE = "type"
    private const val TYPE_SERVER = "server"
    private const val LANG = "lang"

    /**
     * language is passed as lang with no checks or default. It goes next to type fixed at server,
     * the same type value that CoreUpgrade.start sends.
     */
    fun start(language: String): WebApi<CoreUpgradeSettingPreCheckStartVo> {
        return WebApi(
            API,
            METHOD_START,
            VERSION_2,
            WebApi.HTTP_POST,
            CoreUpgradeSettingPreCheckStartVo::class.java
        ).fields {
            LANG to language
            TYPE to TYPE_SERVER
        }
    }
}
