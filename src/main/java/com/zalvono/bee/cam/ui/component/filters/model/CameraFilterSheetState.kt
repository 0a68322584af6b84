/*
 * Holds the camera options listed in a filter sheet, each flagged selected or not.
 */
package com.zalvono.bee.cam.ui.component.filters.model

data class CameraFilterSheetState(
    val cameras: List<Camera>,
) : FilterSheetState {

    data class Camera(
        val id: Int,
        val name: String,
        val isSelected: Boolean,
    )
}
