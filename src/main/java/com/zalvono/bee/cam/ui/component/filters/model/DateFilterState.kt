/*
 * Date filter state carrying the enabled, selected and display-text values that FilterState
 * requires.
 */
package com.zalvono.bee.cam.ui.component.filters.model

data class DateFilterState(
    override val isEnabled: Boolean,
    override val isSelected: Boolean,
    override val displayText: String,
) : FilterState
