/*
 * Holds the immutable state of the event screen: refresh flags, the user and station ids, and
 * event lists grouped as all, collection and per-type quick views. DEFAULT is an idle starting
 * state with blank ids and empty lists.
 */
package com.zalvono.bee.cam.ui.event

import com.zalvono.bee.cam.ui.event.model.Event

data class EventViewModelState(
    val isRefreshing: Boolean,
    val refreshTrigger: Long,
    val events: Events,
    val isAdmin: Boolean,
    val userId: String,
    val stationId: String,
    val isDeletingEvent: Boolean,
) {
    /**
     * Groups the three event lists in the state; quickView keys a separate list by each Filter,
     * which wraps one event type.
     */
    data class Events(
        val all: EventList,
        val collection: EventList,
        val quickView: Map<Filter, EventList>,
    )
    data class EventList(
        val total: Int,
        val list: List<Event>,
        val hasNewEvent: Boolean
    )
    data class Filter(val type: Event.Type)

    companion object {
        val DEFAULT_LIST = EventList(
            total = 0,
            list = emptyList(),
            hasNewEvent = false
        )
        val DEFAULT_EVENTS = Events(
            all = DEFAULT_LIST,
            collection = DEFAULT_LIST,
            quickView = emptyMap()
        )

        val DEFAULT = EventViewModelState(
            isRefreshing = false,
            refreshTrigger = 0,
            events = DEFAULT_EVENTS,
            isAdmin = false,
            userId = "",
            stationId = "",
            isDeletingEvent = false

        )
    }
}
