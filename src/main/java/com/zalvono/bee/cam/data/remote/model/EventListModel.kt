/*
 * Maps an events JSON response to an event list and a total count, both defaulted.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class EventListModel(
    @SerializedName("events")
    val events: List<EventModel> = emptyList(),

    @SerializedName("total")
    val total: Int = 0
)
