/*
 * Result of starting the upgrade pre-check. It holds a pre-check flag with its details, and a EULA
 * check flag with its content as a string.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreUpgradeSettingPreCheckStartVo {
    @SerializedName("precheck")
    val precheck: Boolean? = null

    @SerializedName("precheck_info")
    val precheckInfo: PreCheckInfo? = null

    @SerializedName("eulacheck")
    val eulaCheck: Boolean? = null

    @SerializedName("eulacheck_content")
    val eulaCheckContent: String? = null

    /**
     * Pre-check details: whether the upgrade can continue, a message and a leading note. Any of
     * the three may be null if the key is missing.
     */
    inner class PreCheckInfo {
        @SerializedName("can_continue")
        val canContinue: Boolean? = null

        @SerializedName("message")
        val message: String? = null

        @SerializedName("leading_note")
        val leadingNote: String? = null
    }
}
