/*
 * Upgrade progress reply holding a step string and a percent. The step is turned into an
 * UpgradeStatus only when asked for.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.settings.domain.software.upgrade.UpgradeStatus

@Keep
class CoreUpgradeProcessVo {
    @SerializedName("step")
    val step: String? = null

    @SerializedName("percent")
    val percent: Long? = null

    /**
     * Calls UpgradeStatus.fromString again on every call and passes step through even when it is
     * null.
     */
    fun getUpgradeStatus(): UpgradeStatus {
        return UpgradeStatus.fromString(step)
    }
}
