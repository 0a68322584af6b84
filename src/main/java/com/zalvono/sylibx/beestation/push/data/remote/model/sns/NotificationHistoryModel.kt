/*
 * Maps a notification history reply into Kotlin objects through Gson. The success, error, errinfo
 * and message keys fill the members required by SNSDefaultResponseModel. The data key holds the
 * list of events.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.sns

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.base.SNSDefaultResponseModel

data class NotificationHistoryModel(
    @SerializedName("success") override val success: Boolean? = null,
    @SerializedName("data") val data: List<Event>? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("error") override val error: String? = null,
    @SerializedName("errinfo") override val errorInfo: String? = null,
    @SerializedName("message") override val message: String? = null,
) : SNSDefaultResponseModel {

    /**
     * The notification payload stays a raw JsonElement, so its fields are read later and not typed
     * here. The server time is a Long, while the event time is kept as its original string.
     */
    data class Event(
        @SerializedName("notification") val notification: JsonElement? = null,
        @SerializedName("sn") val sn: String? = null,
        @SerializedName("servertime") val serverTime: Long? = null,
        @SerializedName("eventtime") val eventTime: String? = null,
        @SerializedName("event_category") val eventCategory: String? = null,
        @SerializedName("event_id") val eventID: Long? = null,
        @SerializedName("hostname") val hostname: String? = null,
    )

}
