/*
 * Automatic update settings reply. It holds the update type string, an optional Schedule and a
 * nullable flag read from smart_nano_enabled.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreUpgradeSettingGetVo {
    @SerializedName("autoupdate_type")
    val autoupdateType: String? = null

    @SerializedName("schedule")
    val schedule: Schedule? = null

    @SerializedName("smart_nano_enabled")
    val smartNanoEnabled: Boolean? = null
}
