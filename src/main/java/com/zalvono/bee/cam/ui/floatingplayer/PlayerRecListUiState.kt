/*
 * Holds the floating player's recording-list screen state: the instant-search tutorial flag, the
 * active filter list, and the type and date filter sheets.
 */
package com.zalvono.bee.cam.ui.floatingplayer

import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.component.filters.model.InstantSearchFilterSheetState

data class PlayerRecListUiState(
    val showInstantSearchTutorial: Boolean,
    val filterStates: List<FilterState>,
    val typeFilterSheetState: InstantSearchFilterSheetState,
    val dateFilterSheetState: DateFilterSheetState
)
