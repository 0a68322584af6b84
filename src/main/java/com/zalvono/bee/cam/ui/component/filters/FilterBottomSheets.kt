/*
 * Defines two filter bottom sheets: a multi-select list of cameras and a date-range picker with an
 * optional sort order. Each sheet keeps its own editable selection in remembered Compose state,
 * seeded once from the incoming state object. Nothing reaches the caller until Apply, which
 * converts the local selection into plain values (camera ids, or a millisecond range plus a
 * SortOrder). Reset is passed straight through to the caller's onReset. The date sheet also calls
 * onDismiss itself after onApply.
 */
package com.zalvono.bee.cam.ui.component.filters

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.BottomActionButtons
import com.zalvono.bee.cam.ui.component.bottomsheet.BottomSheetTitle
import com.zalvono.bee.cam.ui.component.bottomsheet.DateTimeSection
import com.zalvono.bee.cam.ui.component.bottomsheet.MultiSelectBottomSheetModal
import com.zalvono.bee.cam.ui.component.bottomsheet.SingleOption
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateInterval
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.extension.isAtTop

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Keeps a set of selected positions in state.cameras and, on Apply, maps them back to camera ids.
 * An empty selection is passed to onApply as null, not as an empty list.
 */
@Composable
fun CameraFilterBottomSheet(
    state: CameraFilterSheetState,
    onApply: (List<Int>?) -> Unit = {},
    onReset: () -> Unit = {},
    onDismiss: () -> Unit
) {
    // Only the display names go into the option rows, and they are rebuilt only when the cameras
    // list instance changes.
    val options = remember(state.cameras) {
        state.cameras.map { BottomSheetOptionData(name = it.name) }
    }
    // This remember has no key, so the set is seeded from isSelected on first composition only.
    // Later changes to state.cameras do not reset what the user has toggled.
    var selectedIndices by remember {
        mutableStateOf(
            state.cameras.mapIndexedNotNull { index, item ->
                if (item.isSelected) index else null
            }.toSet()
        )
    }

    val sheetTitle = stringResource(id = R.string.filter_camera_dialog_title)

    MultiSelectBottomSheetModal(
        title = sheetTitle,
        optionList = options,
        optionSelectedIndexSet = selectedIndices,
        onSelect = { index ->
            selectedIndices = if (index in selectedIndices) {
                // Tapping a selected row removes it. For example, {0, 2} with row 2 tapped becomes
                // {0}.
                selectedIndices - index
            } else {
                // Tapping an unselected row adds it. For example, {0} with row 2 tapped becomes
                // {0, 2}.
                selectedIndices + index
            }
        },
        onApply = {
            val cameraIds = selectedIndices.map { state.cameras[it].id }.ifEmpty { null }
            onApply(cameraIds)
        },
        onReset = onReset,
        onDismiss = onDismiss
    )
}

/**
 * Lets the user pick one preset interval or CUSTOM, with From/To date-times for CUSTOM. Optionally
 * it also picks new-to-old or old-to-new order. Apply sends a LongRange of epoch milliseconds, the
 * order and a CUSTOM flag.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateFilterBottomSheet(
    state: DateFilterSheetState,
    onDismiss: () -> Unit,
    onApply: (
        timeRange: LongRange,     // Return the time range to be applied
        sortOrder: SortOrder,
        isCustom: Boolean,
    ) -> Unit,
    onReset: () -> Unit,
) {
    // The same scroll state drives the Column's scrolling and the check for whether the divider
    // under the title is shown.
    val scrollState = rememberScrollState()
    // Capture initial state
    val initialInterval = remember {
        // This is the opening selection, captured once. applyEnabled compares against it to tell
        // whether the user changed anything.
        state.types.find { it.isSelected }?.interval
    }

    // Remember the selected interval
    var selectedInterval by remember {
        // The value is null when no type in state.types is marked selected. In that case no row
        // appears selected and Reset is disabled.
        mutableStateOf(
            state.types.find { it.isSelected }?.interval
        )
    }

    // Custom time selection state
    var fromCalendar by remember {
        // From and To start at the two ends of state.range. They are used both for the CUSTOM
        // pickers and for the fallback range on Apply.
        mutableStateOf<Calendar>(
            Calendar.getInstance().apply { timeInMillis = state.range.first }
        )
    }
    // The To calendar starts at state.range.last, the inclusive end of the range.
    var toCalendar by remember {
        mutableStateOf<Calendar>(
            Calendar.getInstance().apply { timeInMillis = state.range.last }
        )
    }

    // Date and time formatters
    val outputDateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
    val outputTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    // Sort order state
    val showSortBy = state.sortOrder != SortOrder.NONE
    // The order matters here: entry 0 means new-to-old, so isNewToOldSort == true selects the
    // first row.
    val sortOptions = listOf(
        stringResource(id = R.string.str_sort_new_to_old),
        stringResource(id = R.string.str_sort_old_to_new),
    )
    // Opening sort choice, used by applyEnabled. NONE and ASCENDING both count as not new-to-old.
    val initialIsNewToOldSort = remember {
        state.sortOrder == SortOrder.DESCENDING
    }
    // Any order other than DESCENDING, including NONE, starts with old-to-new selected.
    var isNewToOldSort by remember {
        mutableStateOf(state.sortOrder == SortOrder.DESCENDING)
    }

    // Passing true skips the partially expanded state, so the sheet opens fully expanded.
    val sheetState = rememberModalBottomSheetState(true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        BottomSheetTitle(
            true,
            title = stringResource(id = R.string.filter_date_dialog_title),
            subtitle = null,
            onDismiss = onDismiss
        )

        // The divider under the title is drawn only after the content has scrolled away from the
        // top.
        if (!scrollState.isAtTop()) HorizontalDivider()
        // The weight keeps the scrolling content from pushing the action buttons off the sheet
        // when the options are taller than the space left.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .weight(1f, fill = false) // 讓內容自適應，但不強制填滿
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            /* Date range selection section */
            state.types.forEach { item ->
                SingleOption(
                    name = item.name,
                    selected = selectedInterval == item.interval,
                    onSelect = { selectedInterval = item.interval }
                )
            }
            /* Only show if "custom" is selected */
            if (selectedInterval == DateInterval.CUSTOM) {
                // The latest selectable date and time is the end of today.
                val maxDateTime = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }.timeInMillis

                Spacer(modifier = Modifier.height(16.dp)) // Space before the horizontal rule
                HorizontalDivider()
                Spacer(modifier = Modifier.height(16.dp)) // Space after the horizontal rule

                DateTimeSection(
                    title = stringResource(id = R.string.filter_date_time_from_section_title),
                    calendar = fromCalendar,
                    onDateChange = { newCalendar ->
                        // When the "From" time is later than the "To" time,
                        // update the "To" time to match the new "From" time.
                        if (newCalendar.timeInMillis > toCalendar.timeInMillis) {
                            // When From moves past To, To is pulled forward to the same instant,
                            // so the range never runs backwards. For example, From 10:00 with To
                            // 09:00 gives To 10:00. Cloning keeps the two states from holding the
                            // same mutable Calendar.
                            toCalendar = newCalendar.clone() as Calendar
                        }
                        fromCalendar = newCalendar
                    },
                    dateFormat = outputDateFormat,
                    timeFormat = outputTimeFormat,
                    maxSelectableDateMillis = maxDateTime
                )
                Spacer(modifier = Modifier.height(16.dp)) // Space before the horizontal rule
                HorizontalDivider()
                Spacer(modifier = Modifier.height(16.dp)) // Space after the horizontal rule
                DateTimeSection(
                    title = stringResource(id = R.string.filter_date_time_to_section_title),
                    calendar = toCalendar,
                    onDateChange = { newCalendar ->
                        // When the "To" time is earlier than the "From" time,
                        // update the "From" time to match the new "To" time.
                        if (newCalendar.timeInMillis < fromCalendar.timeInMillis) {
                            // This mirrors the From handler: a To earlier than From drags From
                            // back to the same instant, again as a separate Calendar copy.
                            fromCalendar = newCalendar.clone() as Calendar
                        }
                        toCalendar = newCalendar
                    },
                    dateFormat = outputDateFormat,
                    timeFormat = outputTimeFormat,
                    maxSelectableDateMillis = maxDateTime
                )
            }

            /* Sort order section */
            if (showSortBy) {
                Spacer(modifier = Modifier.height(16.dp)) // Space before the horizontal rule
                HorizontalDivider()
                Spacer(modifier = Modifier.height(16.dp)) // Space after the horizontal rule
                Text(
                    modifier = Modifier.padding(
                        start = 16.dp, top = 10.dp, bottom = 10.dp,
                    ),
                    text = stringResource(id = R.string.filter_date_sort_by_section_title),
                    style = MaterialTheme.typography.labelLarge
                        .copy(color = MaterialTheme.colorScheme.primary)
                )
                // A row shows as selected when its "is first option" flag matches isNewToOldSort.
                // Tapping a row sets the flag to that row's position.
                sortOptions.forEach { item ->
                    SingleOption(
                        name = item,
                        selected = (isNewToOldSort == (item == sortOptions[0])),
                        onSelect = { isNewToOldSort = (item == sortOptions[0]) }
                    )
                }
            }
        }

        // Apply is enabled only when the interval or the sort order differs from its opening
        // value, or when CUSTOM is selected and the From/To times differ from the opening range.
        BottomActionButtons(
            applyEnabled = (selectedInterval != initialInterval) || (isNewToOldSort != initialIsNewToOldSort) ||
                (selectedInterval == DateInterval.CUSTOM &&
                    (fromCalendar.timeInMillis != state.range.first || toCalendar.timeInMillis != state.range.last)),
            resetEnabled = selectedInterval != null,
            onApply = {
                val timeRange = selectedInterval?.let { with(DateInterval) { it.toTimeRange } }
                if (selectedInterval == null || timeRange == null) {
                    // If no interval is selected, or toTimeRange gives null for it, the range
                    // comes from the From/To calendars. isCustom is true only when CUSTOM is the
                    // selection. The sheet then calls onDismiss after onApply.
                    onApply(
                        LongRange(fromCalendar.timeInMillis, toCalendar.timeInMillis),
                        if (isNewToOldSort) SortOrder.DESCENDING else SortOrder.ASCENDING,
                        selectedInterval == DateInterval.CUSTOM,
                    )
                } else {
                    // A preset interval sends its computed range. The calendars are ignored here,
                    // even if they were edited while CUSTOM was briefly selected.
                    onApply(
                        timeRange,
                        if (isNewToOldSort) SortOrder.DESCENDING else SortOrder.ASCENDING,
                        selectedInterval == DateInterval.CUSTOM
                    )
                }
                onDismiss()
            },
            onReset = onReset,
            onDismiss = onDismiss
        )
    }
}
