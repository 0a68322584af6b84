/*
 * Sealed marker shared by the camera and date filter sheet states.
 */
package com.zalvono.bee.cam.ui.component.filters.model

sealed interface FilterSheetState
