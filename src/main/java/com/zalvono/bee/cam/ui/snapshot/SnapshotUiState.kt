/*
 * Bundles the snapshot screen's state: a list of filter states plus separate sheet states for the
 * camera and date filters.
 */
package com.zalvono.bee.cam.ui.snapshot

import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.FilterState

/**
 * As a data class, it gets value equality and copy(), so a change to one field can be made on a
 * copy.
 */
data class SnapshotUiState(
    val filterStates: List<FilterState>,
    val cameraFilterSheetState: CameraFilterSheetState,
    val dateFilterSheetState: DateFilterSheetState
)
