/*
 * Sealed contract giving each filter its enabled, selected and display-text values.
 */
package com.zalvono.bee.cam.ui.component.filters.model

sealed interface FilterState {
    val isEnabled: Boolean
    val isSelected: Boolean
    val displayText: String
}
