package com.zalvono.bee.cam.ui.snapshot

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.ui.component.filters.ClearFilterButton
import com.zalvono.bee.cam.ui.component.filters.Filter
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterState
import com.zalvono.bee.cam.ui.component.filters.model.FilterState

// The snapshot filter row's chip: as EventFilterItem, with camera and date filters only.
@Composable
internal fun LazyItemScope.SnapshotFilterItem(
    filterStates: List<FilterState>,
    onClearFilterClick: () -> Unit,
    dateSheetVisible: MutableState<Boolean>,
    cameraSheetVisible: MutableState<Boolean>,
    index: Int,
) {
    if (index == 0) {
        if (filterStates.firstOrNull { it.isSelected } != null) {
            ClearFilterButton(onClick = onClearFilterClick)
        } else {
            Spacer(modifier = Modifier.padding(start = 8.dp))
        }
    }
    val state = filterStates[index]
    Filter(
        filterState = state,
        onClick = {
            when (state) {
                is DateFilterState -> dateSheetVisible.value = true
                is CameraFilterState -> cameraSheetVisible.value = true
                else -> {}
            }
        },
    )
}
