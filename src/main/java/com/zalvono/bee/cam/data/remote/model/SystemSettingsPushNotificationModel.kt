/*
 * Push payload read by Gson: "raw_data" supplies the Notification message, and "extra_data" is a
 * private string map reached through eventCategory.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification

data class SystemSettingsPushNotificationModel(
    @SerializedName("raw_data")
    override val message: String,
    @SerializedName("extra_data")
    private val extraData: Map<String, String>
) : Notification {
    /**
     * Looks up "event_category" in extraData and returns null when that key is absent.
     */
    val eventCategory: String?
        get() = extraData[EVENT_CATEGORY]

    companion object {
        private const val EVENT_CATEGORY = "event_category"
    }
}
