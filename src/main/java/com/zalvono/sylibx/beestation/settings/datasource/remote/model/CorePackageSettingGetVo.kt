/*
 * Parsed package settings reply with one nullable flag for automatic updates. Null means the key
 * was missing.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CorePackageSettingGetVo {
    @SerializedName("enable_autoupdate")
    val enableAutoUpdate: Boolean? = null
}
