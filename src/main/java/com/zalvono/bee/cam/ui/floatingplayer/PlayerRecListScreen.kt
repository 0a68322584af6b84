/*
 * Draws the filter bar for a recording list, plus the search dropdown, the type and date bottom
 * sheets, and an instant-search tutorial dialog. RecordingFilterScreen takes the filter pieces of
 * PlayerRecListUiState and passes them to RecordingFilter. RecordingFilter shows one Filter per
 * state and sends each tap to the dropdown, the type sheet or the date sheet. The dropdown and
 * date sheet visibility live in local remembered state. The type sheet is shown only when the
 * caller's typeFilterSheetState.show is true and is toggled through onShowTypeFilterSheetChange.
 * Choices return only through the apply callbacks, so the caller must rebuild uiState before any
 * change appears.
 */
package com.zalvono.bee.cam.ui.floatingplayer

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.SingleSelectBottomSheetModal
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.component.dialog.BaseImageDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogButton
import com.zalvono.bee.cam.ui.component.dialog.DialogContent
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle
import com.zalvono.bee.cam.ui.component.filters.ClearFilterButton
import com.zalvono.bee.cam.ui.component.filters.DateFilterBottomSheet
import com.zalvono.bee.cam.ui.component.filters.Filter
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterState
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.component.filters.model.InstantSearchFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.InstantSearchFilterState
import com.zalvono.bee.cam.ui.component.filters.model.SearchFilterState
import com.zalvono.dscam.cameraedit.CamEditDefine.InstantSearchType
import kotlin.ranges.LongRange

/**
 * Keeps no state of its own: it wraps RecordingFilter in a column anchored top-start on the LC15
 * background and passes every state and callback through unchanged.
 */
@Composable
fun RecordingFilterScreen(
    uiState: PlayerRecListUiState,
    onShowTypeFilterSheetChange: (show: Boolean) -> Unit,
    onTypeFilterApply: (type: InstantSearchType) -> Unit,
    onDateFilterApply: (
        dateRange: LongRange?,
        sortOrder: SortOrder,
        needReset: Boolean,
    ) -> Unit,
    onClearFilterClick: () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .background(colorResource(id = R.color.LC15))
            .wrapContentSize(Alignment.TopStart)
    ) {
        RecordingFilter(
            filterStates = uiState.filterStates,
            typeFilterSheetState = uiState.typeFilterSheetState,
            dateFilterSheetState = uiState.dateFilterSheetState,
            onShowTypeFilterSheetChange = onShowTypeFilterSheetChange,
            onTypeFilterApply = onTypeFilterApply,
            onDateFilterApply = onDateFilterApply,
            onClearFilterClick = onClearFilterClick,
        )
    }
}

@Composable
private fun RecordingFilter(
    filterStates: List<FilterState>,
    typeFilterSheetState: InstantSearchFilterSheetState,
    dateFilterSheetState: DateFilterSheetState,
    onShowTypeFilterSheetChange: (show: Boolean) -> Unit,
    onTypeFilterApply: (type: InstantSearchType) -> Unit,
    onDateFilterApply: (
        dateRange: LongRange?,
        sortOrder: SortOrder,
        needReset: Boolean,
    ) -> Unit,
    onClearFilterClick: () -> Unit
) {
    // Reading the configuration here gives the LaunchedEffect below an orientation value to
    // restart on.
    val configuration = LocalConfiguration.current
    // Both flags are remembered, so they survive recomposition but not leaving composition, and
    // the caller never sees them.
    val showDatePicker = remember { mutableStateOf(value = false) }
    val showSearchMenu = remember { mutableStateOf(value = false) }

    // Runs on first composition and again on each orientation change. For example, rotating to
    // landscape with the date sheet open sets showDatePicker to false and asks the caller to hide
    // the type sheet. An open search menu is left as it is.
    LaunchedEffect(configuration.orientation) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showDatePicker.value = false
            onShowTypeFilterSheetChange(false)
        }
    }

    // Main filter Layout
    LazyRow(
        modifier = Modifier.padding(
            start = 8.dp,
            end = 16.dp,
            top = 8.dp,
        ),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are keyed by position. Item 0 also emits the clear button or a spacer before its
        // filter, so an empty filterStates shows neither.
        items(filterStates.size) { index ->

            if (index == 0) {
                // Given [search unselected, date selected], this is true and the clear button
                // appears ahead of the first filter.
                val isAnySelected = filterStates.any { it.isSelected }
                if (isAnySelected) {
                    ClearFilterButton(onClick = onClearFilterClick)
                } else {
                    // With no selection, an 8dp spacer stands in the clear button's place.
                    Spacer(modifier = Modifier.padding(start = 8.dp))
                }
            }

            val filterState = filterStates[index]
            // Dispatches on the state's runtime type. A FilterState of any other type makes the
            // tap do nothing.
            val onClick: () -> Unit = {
                if (filterState is SearchFilterState) {
                    showSearchMenu.value = true
                } else if (filterState is InstantSearchFilterState) {
                    // Type sheet visibility belongs to the caller, so this only requests it.
                    onShowTypeFilterSheetChange(true)
                } else if (filterState is DateFilterState) {
                    showDatePicker.value = true
                }
            }

            // A leadingIcon lambda is passed for every filter, but it emits an icon only for
            // search filters and nothing for the rest.
            Filter(
                filterState = filterState,
                onClick = onClick,
                leadingIcon = {
                    if (filterState is SearchFilterState) {
                        // Written fully qualified because the unqualified Icon is imported from
                        // material, not material3, for MenuItemWithIcon.
                        androidx.compose.material3.Icon(
                            painter = painterResource(R.drawable.bc_ic_search_18),
                            contentDescription = null
                        )
                    }
                }
            )
        }
    }
    // Search menu
    SearchMenu(
        expanded = showSearchMenu.value,
        onDismiss = { showSearchMenu.value = false },
        onInstantSearchClick = {
            onShowTypeFilterSheetChange(true)
        },
        onDateFilterClick = {
            showDatePicker.value = true
        }
    )

    // The dismiss request goes back through the callback, so the sheet stays open until the caller
    // flips show to false.
    if (typeFilterSheetState.show) {
        // Applying only reports the type. Whether the sheet then closes depends on the caller
        // clearing show or on the modal calling onDismiss.
        TypeBottomSheet(
            typeFilterSheetState,
            onTypeSelected = { type -> onTypeFilterApply(type) },
            onDismiss = {
                onShowTypeFilterSheetChange(false)
            }
        )
    }

    // Show DatePicker
    if (showDatePicker.value) {
        // Apply passes the caller's callback through unchanged. Reset calls it with a null range,
        // keeps the current sort order, and passes false for needReset.
        DateFilterBottomSheet(
            state = dateFilterSheetState,
            onDismiss = { showDatePicker.value = false },
            onApply = onDateFilterApply,
            onReset = {
                onDateFilterApply(
                    null,
                    dateFilterSheetState.sortOrder,
                    false,
                )
            }
        )
    }
}

/**
 * Each item runs its action first and then onDismiss, so the menu closes after any choice. Picking
 * a target request, for instance, reaches the caller before the menu hides.
 */
@Composable
fun SearchMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onInstantSearchClick: () -> Unit,
    onDateFilterClick: () -> Unit
) {
    // The offset moves the menu 16dp along the x axis from its anchor.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        offset = DpOffset(16.dp, 0.dp),
    ) {
        MenuItemWithIcon(
            icon = painterResource(R.drawable.bc_ic_instant_search),
            text = stringResource(R.string.str_by_target),
            onClick = {
                onInstantSearchClick()
                onDismiss()
            })
        MenuItemWithIcon(
            icon = painterResource(R.drawable.bc_ic_calendar),
            text = stringResource(R.string.str_by_date),
            onClick = {
                onDateFilterClick()
                onDismiss()
            })
    }
}

/**
 * The modifier is applied to the inner Row, not to the DropdownMenuItem. The icon is 24dp, tinted
 * LC6, and sits 12dp before the LC1 text.
 */
@Composable
fun MenuItemWithIcon(
    icon: Painter,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconContentDescription: String? = null
) {
    DropdownMenuItem(
        onClick = onClick,
        text = {
            Row(
                modifier = modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    painter = icon,
                    contentDescription = iconContentDescription,
                    modifier = Modifier.size(24.dp),
                    tint = colorResource(R.color.LC6)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(text, color = colorResource(R.color.LC1))
            }
        }
    )
}

/**
 * Turns state.types into sheet options and holds the pending selection locally until apply.
 */
@Composable
private fun TypeBottomSheet(
    state: InstantSearchFilterSheetState,
    onTypeSelected: (type: InstantSearchType) -> Unit = {},
    onDismiss: () -> Unit
) {
    // An icon id of 0 is mapped to a null painter, because painterResource cannot load id 0.
    val options = state.types.map { filter ->
        BottomSheetOptionData(
            name = filter.name,
            painter = if (filter.icon == 0) null else painterResource(id = filter.icon),
            description = filter.description,
            iconTint = colorResource(id = R.color.LC6)
        )
    }

    // Computed once per composition of this sheet, since remember has no key, so later changes to
    // state.types do not move the selection. For [A, B selected, C] it starts at 1; with nothing
    // selected it starts at 0.
    val selectedIndexState = remember {
        mutableIntStateOf(state.types.indexOfFirst { it.isSelected }.let { selectedIndex ->
            if (selectedIndex >= 0) {
                selectedIndex
            } else {
                0
            }
        })
    }

    // onSelect only moves the local index; the caller hears nothing until apply. getOrNull covers
    // an index outside types: an empty list leaves index 0, which gives null and falls back to
    // InstantSearchType.NONE.
    SingleSelectBottomSheetModal(
        title = stringResource(id = R.string.select_instant_search_target_page_title),
        optionList = options,
        selectedIndex = selectedIndexState.intValue,
        onSelect = { index -> selectedIndexState.intValue = index },
        onApply = {
            val type = state.types.getOrNull(selectedIndexState.intValue)?.type
                ?: InstantSearchType.NONE
            onTypeSelected(type)
        },
        onDismiss = onDismiss
    )
}

/**
 * The caller supplies all text. The dialog's own onDismiss is empty, so only the 180-by-44dp
 * button calls the caller's onDismiss.
 */
@Composable
fun InstantSearchTutorialDialog(
    titleText: String,
    contentText: String,
    buttonText: String,
    onDismiss: () -> Unit
) {
    BaseImageDialog(
        imageId = R.drawable.bc_img_instant_search,
        title = {
            DialogTitle(
                text = titleText,
                align = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.fillMaxWidth()
            )
        },
        content = {
            DialogContent(
                text = contentText,
                align = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        },
        dismissButton = {
            DialogButton(
                text = buttonText,
                onClick = onDismiss,
                modifier = Modifier
                    .height(44.dp)
                    .width(180.dp)
            )
        },
        onDismiss = {}
    )
}
