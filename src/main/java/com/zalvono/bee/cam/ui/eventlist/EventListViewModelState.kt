/*
 * Holds the event list screen's state as one immutable snapshot: current and default load
 * conditions, loaded events, grid scroll state, pending scroll target, and the waiting, loading,
 * admin and deleting flags.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.foundation.lazy.grid.LazyGridState
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.ScrollTarget
import com.zalvono.bee.cam.ui.eventlist.model.LoadConditions
import com.zalvono.bee.cam.ui.eventlist.model.LoadingType

data class EventListViewModelState(
    val isWaitingToLoad: Boolean,
    val title: String,
    val defaultLoadConditions: LoadConditions,
    val loadingType: LoadingType?,
    val loadConditions: LoadConditions,
    val events: List<Event>,
    val listState: LazyGridState,
    val scrollTarget: ScrollTarget?,
    val isAdmin: Boolean,
    val isDeletingEvent: Boolean,
)
