/*
 * Download progress reply from the update server. Status and version are plain strings, and
 * percent is a non-null Int.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreUpgradeServerDownloadProgressVo {
    @SerializedName("status")
    val status: String? = null

    @SerializedName("version")
    val version: String? = null

    /**
     * Non-null and starts at 0, so a missing key leaves 0 rather than null.
     */
    @SerializedName("percent")
    val percent: Int = 0

    /**
     * "status": "downloading"
     * "status": "failed"
     * "status": "finished"
     * "status": "none"
     * "status": "stopped"
     */
    enum class Status(val value: String) {
        Failed("failed"),
        Downloading("downloading"),
        Finished("finished"),
        Stopped("stopped"),
        None("none"),
        /**
         * Its value "---" is not one of the status strings listed above.
         */
        Default("---"),
    }
}
