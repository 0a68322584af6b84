/*
 * Account record read by Gson, where id stays an empty string and account_region stays null when
 * those keys are absent.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud.data.vo

import com.google.gson.annotations.SerializedName

internal class BeeCloudAuthVo {
    /**
     * 账户ID
     */
    @SerializedName("id")
    val id: String = ""

    /**
     * 账户区域
     */
    @SerializedName("account_region")
    var accountRegion: String? = null
        private set
}
