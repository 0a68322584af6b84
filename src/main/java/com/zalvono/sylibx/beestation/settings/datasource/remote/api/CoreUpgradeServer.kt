/*
 * Builds the requests for two methods of the upgrade server API: check at version 3 and list at
 * version 2, both sent by POST. Each function constructs a WebApi from the API name, its method
 * name, its version, POST and the class of its reply model. It then attaches its boolean arguments
 * through the fields block, pairing each parameter key with its value. The object holds only
 * constants, so calls share no state and can be made in any order.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CorePackageListVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeServerCheckVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreUpgradeServer {

    /**
     * Both methods use this API name, but each one picks its own method name and version.
     */
    private const val API = "SYNO.Core.Upgrade.Server"

    private const val METHOD_CHECK = "check"
    private const val METHOD_LIST = "list"

    private const val USER_READING = "user_reading"
    private const val NEED_PROMOTION = "need_promotion"

    private const val NEED_AUTO_SMALL_UPDATE = "need_auto_small_update"

    private const val FORCE_RELOAD = "blforcereload"
    private const val LOAD_OTHERS = "blloadothers"

    /**
     * check is sent at version 3 and list at version 2, so changing one version does not affect
     * the other method.
     */
    private const val VERSION_3 = 3
    private const val VERSION_2 = 2


    /**
     * [WebApi]            SYNO.Core.Upgrade.Server
     * [Api]               check
     * [Version]           3
     * [Method]            POST
     * [Param]             user_reading / need_auto_small_update / need_promotion
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       CoreUpgradeServerCheckVo
     */
    fun check(
        userReading: Boolean = true,
        needAutoSmallUpdate: Boolean = true,
        needPromotion: Boolean = true
    ): WebApi<CoreUpgradeServerCheckVo> = WebApi(
        API,
        METHOD_CHECK,
        VERSION_3,
        WebApi.HTTP_POST,
        CoreUpgradeServerCheckVo::class.java
    ).fields {
        // All three flags default to true, so a bare check() sends user_reading,
        // need_auto_small_update and need_promotion as true. Callers pass false to clear a flag.
        USER_READING to userReading
        NEED_AUTO_SMALL_UPDATE to needAutoSmallUpdate
        NEED_PROMOTION to needPromotion
    }


    /**
     * [WebApi]            SYNO.Core.Upgrade.Server
     * [Api]               list
     * [Version]           2
     * [Method]            POST
     * [Param]             blforcereload / blloadothers
     * [OutDataParamName]  -
     * [ResultCode]        -
     * [ReturnModel]       CorePackageListVo
     */
    fun list(
        forceReload: Boolean = false,
        loadOthers: Boolean = false
    ): WebApi<CorePackageListVo> =
        WebApi(
            API,
            METHOD_LIST,
            VERSION_2,
            WebApi.HTTP_POST,
            CorePackageListVo::class.java
        ).fields {
            // Both flags default to false, so a bare list() sends blforcereload=false and
            // blloadothers=false. A caller must pass true to set either flag.
            FORCE_RELOAD to forceReload
            LOAD_OTHERS to loadOthers
        }

}
