/*
 * Parsed reply for the internal disk hibernation setting. The idle time stays null when the reply
 * leaves it out.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreHardwareHibernationGetVo {
    @SerializedName("internal_hd_idletime")
    val internalHdIdleTime: Long? = null
}
