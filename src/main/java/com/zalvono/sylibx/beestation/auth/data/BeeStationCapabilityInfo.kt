/*
 * Wraps a capability status string. Both checks compare it exactly, so null or any other value
 * makes both false.
 */
package com.zalvono.sylibx.beestation.auth.data

import com.google.gson.annotations.SerializedName

data class BeeStationCapabilityInfo(
    @SerializedName("status")
    val status: String? = null
) {
    companion object {
        private const val AVAILABLE = "available"
        private const val UPGRADE_REQUIRED = "upgrade-required"
    }

    fun isAvailable(): Boolean {
        return status == AVAILABLE
    }

    fun isUpgradeRequired(): Boolean {
        return status == UPGRADE_REQUIRED
    }
}
