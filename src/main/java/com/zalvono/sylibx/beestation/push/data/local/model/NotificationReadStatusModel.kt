/*
 * Lists, by event ID, the notification events the user has read. Gson maps the list to
 * read_event_id_list.
 */
package com.zalvono.sylibx.beestation.push.data.local.model

import com.google.gson.annotations.SerializedName

data class NotificationReadStatusModel(
    @SerializedName("read_event_id_list")
    val readEventIDList: List<Long>
)
