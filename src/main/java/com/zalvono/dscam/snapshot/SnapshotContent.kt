package com.zalvono.dscam.snapshot

import androidx.compose.runtime.Composable
import com.zalvono.bee.cam.ui.snapshot.SnapshotFilterScreen
import com.zalvono.bee.cam.ui.snapshot.SnapshotUiState

/**
 * The snapshot page's filter bar, its actions bound to the view model of [snapshotFragment].
 */
@Composable
internal fun SnapshotContent(snapshotFragment: SnapshotFragment, state: SnapshotUiState) {
    val viewModel = snapshotFragment.viewModel
    SnapshotFilterScreen(
        uiState = state,
        onCameraFilterApply = viewModel::filterByCameras,
        onDateFilterApply = viewModel::filterByDate,
        onClearFilterClick = viewModel::clearAllFilters,
    )
}
