/*
 * Groups events into named category buckets such as motion, people or vehicle, each holding an
 * optional event list and a count.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class EventOverviewModel(
    @SerializedName("all")
    val all: Events,
    @SerializedName("audio")
    val audio: Events,
    @SerializedName("collection")
    val collection: Events,
    @SerializedName("intrusion")
    val intrusion: Events,
    @SerializedName("motion")
    val motion: Events,
    @SerializedName("people")
    val people: Events,
    @SerializedName("pets")
    val pets: Events,
    @SerializedName("tampering")
    val tampering: Events,
    @SerializedName("vehicle")
    val vehicle: Events,
) {
    /**
     * eventList is null when the events key is absent, and total is read from its own key rather
     * than computed from the list size.
     */
    data class Events(
        @SerializedName("events")
        val eventList: List<EventModel>? = null,
        val total: Int = 0
    )
}
