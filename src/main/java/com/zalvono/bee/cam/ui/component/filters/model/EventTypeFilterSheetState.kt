/*
 * Describes the event-type filter sheet as a list of Type rows, each pairing an Event.Type with
 * its label, drawable icon, selection flag and nullable selected kinds.
 */
package com.zalvono.bee.cam.ui.component.filters.model

import androidx.annotation.DrawableRes

import com.zalvono.bee.cam.ui.event.model.Event

class EventTypeFilterSheetState(
    val types: List<Type>
): FilterSheetState {

    data class Type (
        val type: Event.Type,
        val selectedKinds: List<Event.Kind>?,
        val name: String,
        @DrawableRes val icon: Int,
        val isSelected: Boolean
    )
}
