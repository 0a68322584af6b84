package com.zalvono.bee.cam.ui.eventlist.model

import com.zalvono.bee.cam.ui.component.filters.model.FilterState

/**
 * A plain class rather than a data class, so two instances with equal fields are never equal.
 */
internal class EventTypeFilterState(
    override val isEnabled: Boolean,
    override val isSelected: Boolean,
    override val displayText: String,
): FilterState
