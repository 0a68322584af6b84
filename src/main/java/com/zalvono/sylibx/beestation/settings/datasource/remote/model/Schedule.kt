/*
 * Update schedule nested in CoreUpgradeSettingGetVo. Hour and minute are nullable numbers, and the
 * week day is kept as a string.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Schedule {
    @SerializedName("hour")
    val hour: Int? = null

    @SerializedName("minute")
    val minute: Int? = null

    @SerializedName("week_day")
    val weekDay: String? = null
}
