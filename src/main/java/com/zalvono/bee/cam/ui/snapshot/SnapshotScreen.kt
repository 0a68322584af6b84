/*
 * Shows the snapshot filters as a horizontal row of items and opens a camera or date bottom sheet
 * on top of it. SnapshotFilterScreen only unpacks the UI state and places SnapshotFilter in a
 * coloured column. SnapshotFilter keeps two remembered visibility flags and hands both to every
 * row item. Each sheet is composed only while its flag is true, and the sheets report choices back
 * through the apply callbacks.
 */
package com.zalvono.bee.cam.ui.snapshot

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.filters.CameraFilterBottomSheet
import com.zalvono.bee.cam.ui.component.filters.DateFilterBottomSheet
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder

@Composable
fun SnapshotFilterScreen(
    uiState: SnapshotUiState,
    onCameraFilterApply: (List<Int>?) -> Unit,
    onDateFilterApply: (LongRange?, SortOrder, Boolean) -> Unit,
    onClearFilterClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.LC15))
            .wrapContentSize(Alignment.TopStart),
    ) {
        SnapshotFilter(
            uiState.filterStates,
            uiState.cameraFilterSheetState,
            uiState.dateFilterSheetState,
            onCameraFilterApply,
            onDateFilterApply,
            onClearFilterClick,
        )
    }
}

@Composable
private fun SnapshotFilter(
    filterStates: List<FilterState>,
    cameraFilterSheetState: CameraFilterSheetState,
    dateFilterSheetState: DateFilterSheetState,
    onCameraFilterApply: (List<Int>?) -> Unit,
    onDateFilterApply: (LongRange?, SortOrder, Boolean) -> Unit,
    onClearFilterClick: () -> Unit,
) {
    // Both flags start false and are reset only by the sheets' hide callbacks below; remember
    // keeps them across recompositions of this function.
    val cameraSheetVisible = remember { mutableStateOf(false) }
    val dateSheetVisible = remember { mutableStateOf(false) }
    LazyRow(
        modifier = Modifier.padding(start = 8.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each filter state gets one row item, which receives the whole list plus its index rather
        // than the single state.
        items(filterStates.size) { index ->
            SnapshotFilterItem(
                filterStates,
                onClearFilterClick,
                dateSheetVisible,
                cameraSheetVisible,
                index,
            )
        }
    }
    if (cameraSheetVisible.value) {
        // The second argument passes the chosen camera ids through, the third applies null to drop
        // the camera filter, and the trailing lambda hides the sheet.
        CameraFilterBottomSheet(
            cameraFilterSheetState,
            onCameraFilterApply,
            { onCameraFilterApply(null) },
        ) {
            cameraSheetVisible.value = false
        }
    }
    if (dateSheetVisible.value) {
        // Argument order differs from the camera sheet: the hide lambda is second, and the
        // trailing lambda applies a null range with the current sort order and false.
        DateFilterBottomSheet(
            dateFilterSheetState,
            { dateSheetVisible.value = false },
            onDateFilterApply,
        ) { onDateFilterApply(null, dateFilterSheetState.sortOrder, false) }
    }
}
