/*
 * Reads and writes the auto-update setting through the upgrade setting API, with both methods at
 * version 4 by POST. get sends no parameters and returns a CoreUpgradeSettingGetVo. set turns its
 * boolean argument into one of the two public type strings and sends it as autoupdate_type.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingGetVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreUpgradeSetting {

    /**
     * These two constants are public, unlike the rest of the object. They are the only values
     * set() can send.
     */
    const val AUTOUPDATE_TYPE_HOTFIX = "hotfix"
    const val AUTOUPDATE_TYPE_NOTIFY = "notify"

    private const val API = "SYNO.Core.Upgrade.Setting"

    private const val METHOD_GET = "get"
    private const val METHOD_SET = "set"

    private const val AUTOUPDATE_TYPE = "autoupdate_type"

    private const val VERSION_4 = 4


    /**
     * [WebApi]            SYNO.Core.Upgrade.Setting
     * [Api]               get
     * [Version]           4
     * [Method]            POST
     * [Param]             -
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       CoreUpgradeSettingGetVo
     */
    fun get(): WebApi<CoreUpgradeSettingGetVo> =
        WebApi(
            API,
            METHOD_GET,
            VERSION_4,
            WebApi.HTTP_POST,
            CoreUpgradeSettingGetVo::class.java
        )

    /**
     * [WebApi]            SYNO.Core.Upgrade.Setting
     * [Api]               set
     * [Version]           4
     * [Method]            POST
     * [Param]             autoupdate_type
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       EmptyVo
     */
    fun set(enable: Boolean): WebApi<EmptyVo> =
        WebApi(
            API,
            METHOD_SET,
            VERSION_4,
            WebApi.HTTP_POST,
            EmptyVo::class.java
        ).fields {
            // set(true) sends autoupdate_type=hotfix and set(false) sends autoupdate_type=notify.
            // No other value can reach the server through this function.
            AUTOUPDATE_TYPE to if (enable) AUTOUPDATE_TYPE_HOTFIX else AUTOUPDATE_TYPE_NOTIFY
        }

}
