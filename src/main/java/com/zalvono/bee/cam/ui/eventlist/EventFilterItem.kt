/*
 * Renders one filter chip and, before the first chip only, either a clear-filters button or a
 * spacer. A click on the chip sets one of three caller-owned MutableState flags, chosen by the
 * filter state's type, so the caller can open the date picker, the camera bottom sheet or the
 * event-type bottom sheet.
 */
package com.zalvono.bee.cam.ui.eventlist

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
import com.zalvono.bee.cam.ui.component.filters.model.EventTypeFilterState

@Composable
internal fun LazyItemScope.EventFilterItem(
    index: Int,
    filterStates: List<FilterState>,
    onClearFilterClick: () -> Unit,
    showDatePicker: MutableState<Boolean>,
    showCameraBottomSheet: MutableState<Boolean>,
    showTypeBottomSheet: MutableState<Boolean>,
) {
    // Only index 0 carries the leading element, so it appears once, ahead of the chips.
    if (index == 0) {
        // The clear button shows while any filter is selected; otherwise an 8 dp start padding
        // takes its place.
        if (filterStates.firstOrNull { it.isSelected } != null) {
            ClearFilterButton(onClick = onClearFilterClick)
        } else {
            Spacer(modifier = Modifier.padding(start = 8.dp))
        }
    }
    // The index must lie within filterStates, or this lookup throws.
    val state = filterStates[index]
    Filter(
        filterState = state,
        onClick = {
            when (state) {
                is DateFilterState -> showDatePicker.value = true
                is CameraFilterState -> showCameraBottomSheet.value = true
                is EventTypeFilterState -> showTypeBottomSheet.value = true
                else -> {}
            }
        },
    )
}
