package com.zalvono.bee.cam.ui.snapshot

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.eventlist.EventFilterItem

// The snapshot filter row's chip: the event list's chip, with camera and date filters only (no type
// filter reaches it, so its type sheet flag is never set).
@Composable
internal fun LazyItemScope.SnapshotFilterItem(
    filterStates: List<FilterState>,
    onClearFilterClick: () -> Unit,
    dateSheetVisible: MutableState<Boolean>,
    cameraSheetVisible: MutableState<Boolean>,
    index: Int,
) = EventFilterItem(
    index,
    filterStates,
    onClearFilterClick,
    dateSheetVisible,
    cameraSheetVisible,
    remember { mutableStateOf(false) },
)
