/*
 * Camera filter state with enabled, selected and display-text values, plus a nested name-and-id
 * camera pair.
 */
package com.zalvono.bee.cam.ui.component.filters.model

data class CameraFilterState(
    override val isEnabled: Boolean,
    override val isSelected: Boolean,
    override val displayText: String,
) : FilterState {

    data class Camera(val name: String, val id: Int)
}
