/*
 * Gson-mapped SD card report whose derived flags combine mount status, the read-only flag and a
 * health string. DEFAULT is a placeholder card that reports neither normal nor critical.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class SDCardModel(
    @SerializedName("blReadOnly")
    val blReadOnly: Boolean,
    @SerializedName("health")
    val health: String,
    @SerializedName("size")
    val size: Long,
    @SerializedName("status")
    val status: Int,
    @SerializedName("usedSize")
    val usedSize: Long,
) {

    /**
     * True only when status equals STATUS_MOUNTED (0) and the card is writable; status 0 with
     * blReadOnly true gives false.
     */
    val isNormal: Boolean
        get() = isMounted && !blReadOnly

    private val isMounted: Boolean
        get() = status == STATUS_MOUNTED

    /**
     * A card must first pass isNormal, so an unmounted or read-only card reporting "Critical" is
     * not critical; the string match is case-sensitive.
     */
    val isCritical: Boolean
        get() = isNormal && HEALTH_CRITICAL == health

    companion object {
        const val STATUS_UNKNOWN = -1
        const val STATUS_MOUNTED = 0
        const val HEALTH_CRITICAL = "Critical"

        /**
         * Status -1 and writable makes isNormal false, and therefore isCritical false too.
         */
        val DEFAULT = SDCardModel(false, "", 0L, STATUS_UNKNOWN, 0L)
    }
}
