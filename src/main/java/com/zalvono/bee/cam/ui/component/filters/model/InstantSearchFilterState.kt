/*
 * Plain FilterState holding enabled, selected and display text for the instant search filter.
 */
package com.zalvono.bee.cam.ui.component.filters.model

import com.zalvono.bee.cam.ui.component.filters.model.FilterState

class InstantSearchFilterState(
    override val isEnabled: Boolean,
    override val isSelected: Boolean,
    override val displayText: String,
) : FilterState
