/*
 * Builds Compose pieces for modal bottom sheets: three sheet wrappers (action, multi-select and
 * single-select), a shared header, buttons, option rows, and a date and time section with picker
 * dialogs. Each wrapper owns a ModalBottomSheetState and a dismiss lambda that animates the sheet
 * closed before it reports onDismiss. That lambda goes to both onDismissRequest and the content,
 * so the sheet's own controls and the system dismiss gestures close it the same way. Selection
 * lives with the caller: rows report an index or a toggle through callbacks and are redrawn from
 * the values passed back in. DateTimeSection keeps only dialog visibility flags and hands edits
 * out through onDateChange.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.theme.BeeCamRadioButtonDefaults
import com.zalvono.svslib.core.util.SVSDateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Shows the action sheet. skipPartiallyExpanded is false here, unlike the other two wrappers, so
 * this sheet may rest at a partly expanded height.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActionBottomSheetModal(
    title: String,
    subtitle: String? = null,
    optionList: List<BottomSheetOptionData>,
    selectedIndex: Int? = null,
    onSelect: (index: Int) -> Unit,
    onCancel: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    showDragHandle: Boolean = true
) {
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // hide() animates in a coroutine, and invokeOnCompletion runs when that job ends, whether it
    // finished or was cancelled. The isVisible check means onDismiss runs only once the sheet is
    // really hidden; if hiding is cancelled and the sheet stays up, the caller is not told.
    val dismiss: () -> Unit = {
        coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
            if (!sheetState.isVisible) {
                onDismiss()
            }
        }
    }
    // onDismissRequest fires on a scrim tap, back press or swipe down, and routing it through
    // dismiss gives those the same animated close as the in-sheet controls.
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = sheetState
    ) {
        // The content gets the animated dismiss rather than the raw onDismiss, so any close
        // control inside it waits for the hide animation.
        ActionBottomSheetModalContent(
            showDragHandle = showDragHandle,
            title = title,
            subtitle = subtitle,
            dismiss = dismiss,
            optionList = optionList,
            onSelect = onSelect,
            onCancel = onCancel
        )
    }
}

/**
 * Multi-select sheet whose selection lives in optionSelectedIndexSet from the caller; onSelect
 * reports a tapped index, and the caller passes the updated set back in. The sheet opens fully
 * because partial expansion is skipped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MultiSelectBottomSheetModal(
    title: String,
    subtitle: String? = null,
    optionList: List<BottomSheetOptionData>,
    optionSelectedIndexSet: Set<Int>,
    onSelect: (index: Int) -> Unit,
    onApply: () -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit,
    showDragHandle: Boolean = true
) {
    // Remembered here rather than inside the content, so the list's scroll position lives as long
    // as this sheet does.
    val state = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val dismiss: () -> Unit = {
        coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
            if (!sheetState.isVisible) {
                onDismiss()
            }
        }
    }
    // remember without keys keeps the set as it was on first composition. Later sets passed in
    // leave it unchanged, so the content receives both the opening selection and the current one.
    val initialOptionSelectedIndexSet = remember { optionSelectedIndexSet }
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = sheetState
    ) {
        MultiSelectBottomSheetModalContent(
            optionSelectedIndexSet = optionSelectedIndexSet,
            title = title,
            showDragHandle = showDragHandle,
            subtitle = subtitle,
            dismiss = dismiss,
            state = state,
            optionList = optionList,
            onSelect = onSelect,
            initialOptionSelectedIndexSet = initialOptionSelectedIndexSet,
            onApply = onApply,
            onReset = onReset,
            onDismiss = onDismiss
        )
    }
}

/**
 * Single-select sheet: selectedIndex is required and comes from the caller, which updates it from
 * onSelect; partial expansion is skipped so the sheet opens fully.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleSelectBottomSheetModal(
    title: String,
    optionList: List<BottomSheetOptionData>,
    selectedIndex: Int,
    onSelect: (index: Int) -> Unit,
    onApply: () -> Unit,
    onDismiss: () -> Unit,
    showDragHandle: Boolean = true,
    showDivider: Boolean = true
) {
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val dismiss: () -> Unit = {
        coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
            if (!sheetState.isVisible) {
                onDismiss()
            }
        }
    }
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = sheetState
    ) {
        SingleSelectBottomSheetModalContent(
            showDragHandle = showDragHandle,
            title = title,
            dismiss = dismiss,
            optionList = optionList,
            selectedIndex = selectedIndex,
            onSelect = onSelect,
            onApply = onApply,
            showDivider = showDivider
        )
    }
}

/**
 * Header row for a sheet. The close button and the 16 dp gap after it appear only when
 * showCloseButton is true. The subtitle line is left out entirely when subtitle is null or empty,
 * so no 4 dp gap remains.
 */
@Composable
fun BottomSheetTitle(
    showCloseButton: Boolean = true,
    title: String,
    style: TextStyle = MaterialTheme.typography.bodyLarge,
    subtitle: String?,
    subtitleStyle: TextStyle = MaterialTheme.typography.titleSmall,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showCloseButton) {
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.size(24.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
                Spacer(modifier = Modifier.width(16.dp))
            }
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = style
            )
        }
        if (!subtitle.isNullOrEmpty()) {
            Text(
                modifier = Modifier.padding(top = 4.dp),
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = subtitleStyle
            )
        }
    }
}

/**
 * Full-width, square-cornered text button for sheet rows. The same onClick goes both to the
 * TextButton and to BottomSheetButtonContent.
 */
@Composable
internal fun BottomSheetButton(
    modifier: Modifier = Modifier,
    text: String,
    leadingIcon: Painter? = null,
    trailingIcon: Painter? = null,
    isSelected: Boolean? = null,
    contentColor: Color,
    onClick: () -> Unit
) {
    TextButton(
        modifier = modifier.fillMaxWidth(),
        shape = RectangleShape,
        contentPadding = PaddingValues(horizontal = 16.dp),
        onClick = onClick
    ) {
        BottomSheetButtonContent(
            isSelected = isSelected,
            onClick = onClick,
            leadingIcon = leadingIcon,
            contentColor = contentColor,
            text = text,
            trailingIcon = trailingIcon
        )
    }
}

/**
 * Filled pill-style button. The disabled colours are the enabled ones at 30 percent alpha, so a
 * disabled button keeps its hue but fades. A 1 dp border is drawn only when borderColor is
 * non-null.
 */
@Composable
fun ActionButton(
    modifier: Modifier = Modifier,
    text: String,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    containerColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
    borderColor: Color? = null,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    TextButton(
        modifier = modifier,
        colors = ButtonDefaults.textButtonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = containerColor.copy(alpha = 0.3f),
            disabledContentColor = contentColor.copy(alpha = 0.3f)
        ),
        border = borderColor?.let { BorderStroke(1.dp, it) },
        contentPadding = PaddingValues(horizontal = 30.dp, vertical = 10.dp),
        enabled = enabled,
        onClick = onClick
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * Reset and Apply bar. Each button runs its own action and then onDismiss, so onApply and onReset
 * need not close the sheet themselves.
 */
@Composable
fun BottomActionButtons(
    modifier: Modifier = Modifier,
    applyEnabled: Boolean = true,
    resetEnabled: Boolean = true,
    onApply: () -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit
) {
    // The divider is emitted as a sibling before the Row, so it lands in whatever layout the
    // caller places this in, and the modifier does not affect it.
    HorizontalDivider()
    // background comes after padding in the chain, so only the area inside the 24 by 16 dp padding
    // is coloured; the padding itself stays transparent.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp)
            .background(colorResource(R.color.LC4)),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reset button
        ActionButton(
            text = stringResource(R.string.str_reset),
            contentColor = MaterialTheme.colorScheme.onSurface,
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
            borderColor = MaterialTheme.colorScheme.outline,
            enabled = resetEnabled,
            onClick = {
                onReset()
                onDismiss()
            }
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Apply button
        ActionButton(
            text = stringResource(R.string.common_apply),
            enabled = applyEnabled,
            onClick = {
                onApply()
                onDismiss()
            }
        )
    }
}

/**
 * Shows a titled date row and time row for calendar and opens a picker dialog for whichever is
 * tapped. calendar is only read here. Changes leave through onDateChange, and the rows show the
 * new value only once the caller passes an updated calendar back in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateTimeSection(
    title: String,
    calendar: Calendar,
    onDateChange: (Calendar) -> Unit,
    dateFormat: SimpleDateFormat,
    timeFormat: SimpleDateFormat,
    minSelectableDateMillis: Long? = null,
    maxSelectableDateMillis: Long? = null
) {
    // Each flag is set by tapping its row and cleared by that dialog's dismiss or cancel, so at
    // most one tap opens each dialog.
    val showDatePicker = remember { mutableStateOf(false) }
    val showTimePicker = remember { mutableStateOf(false) }

    // Keyed on both bounds, so passing different limits builds a new SelectableDates; with the
    // same limits the object is reused across recompositions.
    val selectableDates = remember(minSelectableDateMillis, maxSelectableDateMillis) {
        object : SelectableDates {
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                // The Material date picker asks about each day by its start in UTC, so each bound
                // is compared as the UTC start of its local day. A minimum of 10:00 on some day
                // thus still lets that whole day be picked.
                val afterMin = minSelectableDateMillis == null || utcTimeMillis >= SVSDateUtils.localDayAsUtcMidnight(minSelectableDateMillis)
                val beforeMax = maxSelectableDateMillis == null || utcTimeMillis <= SVSDateUtils.localDayAsUtcMidnight(maxSelectableDateMillis)
                return afterMin && beforeMax
            }
        }
    }
    // The picker stores a day as its UTC midnight, so the current local day is converted the same
    // way before it seeds the selection. initialSelectedDateMillis only seeds the state when it is
    // first created.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = SVSDateUtils.localDayAsUtcMidnight(calendar.timeInMillis),
        selectableDates = selectableDates
    )

    // In both rows clickable comes before padding, so the padded area is tappable too.
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            style = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.primary)
        )

        // Date row
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showDatePicker.value = true }
                .padding(horizontal = 16.dp, vertical = 14.dp)
        ) {
            Text(
                text = stringResource(R.string.str_date),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge
            )
            // Both texts come from the calendar parameter through the formats the caller supplies,
            // so locale and pattern are the caller's choice.
            Text(
                text = dateFormat.format(calendar.time),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Time row
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showTimePicker.value = true }
                .padding(horizontal = 16.dp, vertical = 14.dp)
        ) {
            Text(
                text = stringResource(R.string.str_time),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = timeFormat.format(calendar.time),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }

    // The dialogs are drawn outside the Column and stay shown while their flag is true.
    if (showDatePicker.value) {
        // The confirm button comes from DateTimeSectionConfirmButton, which is given the picker
        // state, the calendar, the callback and the visibility flag; its result is invoked at
        // once. Cancel only clears the flag, so the shown date is left as it was.
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                DateTimeSectionConfirmButton(
                    datePickerState,
                    calendar,
                    onDateChange,
                    showDatePicker
                )()
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker.value = false }) {
                    Text(text = stringResource(id = R.string.common_cancel))
                }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    // The dialog calls onDismissRequest itself after onTimeSelected, so the flag is cleared once
    // the time has been forwarded.
    if (showTimePicker.value) {
        TimePickerDialog(
            calendar = calendar,
            onDismissRequest = { showTimePicker.value = false },
            onTimeSelected = { updatedCalendar -> onDateChange(updatedCalendar) }
        )
    }
}

/**
 * Edits the hour and minute of calendar. Confirm works on a clone, so the caller's instance stays
 * as it was. Only HOUR_OF_DAY and MINUTE change: a calendar at 09:15:42 with 18:30 picked becomes
 * 18:30:42 on the same day. onTimeSelected runs before onDismissRequest.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialog(
    calendar: Calendar,
    onDismissRequest: () -> Unit,
    onTimeSelected: (Calendar) -> Unit
) {
    // HOUR_OF_DAY gives 0 to 23, the range the time picker state takes; these values only seed the
    // state when it is first created.
    val timePickerState = rememberTimePickerState(
        initialHour = calendar.get(Calendar.HOUR_OF_DAY),
        initialMinute = calendar.get(Calendar.MINUTE)
    )

    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = {
                val updatedCalendar = calendar.clone() as Calendar
                updatedCalendar.set(Calendar.HOUR_OF_DAY, timePickerState.hour)
                updatedCalendar.set(Calendar.MINUTE, timePickerState.minute)
                onTimeSelected(updatedCalendar)
                onDismissRequest()
            }) {
                Text(text = stringResource(id = R.string.common_ok))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(text = stringResource(id = R.string.common_cancel))
            }
        },
        title = {},
        text = {
            TimePicker(state = timePickerState)
        }
    )
}

/**
 * Radio row. Both the row and the radio button call onSelect, and selected comes from the caller,
 * so a tap changes nothing on screen until the caller updates it.
 */
@Composable
fun SingleOption(
    modifier: Modifier = Modifier,
    name: String,
    icon: Painter? = null,
    iconTint: Color? = null,
    selected: Boolean,
    onSelect: () -> Unit
) {
    // The height is at least 56 dp, and clickable comes before padding, so the 16 dp margin is
    // tappable too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .clickable { onSelect() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            modifier = Modifier.size(24.dp),
            selected = selected,
            onClick = onSelect,
            colors = BeeCamRadioButtonDefaults.colors()
        )
        // The icon and its leading 16 dp gap appear only when icon is non-null. With no iconTint
        // the painter keeps its own colours.
        icon?.let {
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painter = it,
                contentDescription = null,
                colorFilter = iconTint?.let { tint -> ColorFilter.tint(tint) }
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = name,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Checkbox row indented by leadingSpace plus a fixed 4 dp, so leadingSpace 16.dp puts the checkbox
 * 20 dp from the start. onCheckedChange takes no value, and the caller flips the state.
 */
@Composable
fun MultiOption(
    modifier: Modifier = Modifier,
    leadingSpace: Dp = 0.dp,
    name: String,
    checked: Boolean,
    onCheckedChange: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .clickable { onCheckedChange() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // fillMaxHeight lets the indent spacer take the row's height without setting it.
        Spacer(
            modifier = Modifier
                .width(leadingSpace)
                .fillMaxHeight()
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The 48 dp size gives the checkbox a full touch target; its tap and the row tap both call
        // onCheckedChange.
        Checkbox(
            modifier = Modifier.size(48.dp),
            checked = checked,
            onCheckedChange = { onCheckedChange() },
            colors = CheckboxDefaults.colors().copy(
                uncheckedBorderColor = MaterialTheme.colorScheme.outline
            )
        )
        Text(
            modifier = Modifier.padding(start = 4.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
            text = name,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Checkbox row with a third, indeterminate state; unlike MultiOption it has no indent parameter.
 */
@Composable
fun TriStateMultiOption(
    modifier: Modifier = Modifier,
    name: String,
    checked: Boolean,
    indeterminate: Boolean,
    onCheckedChange: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .clickable { onCheckedChange() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(4.dp))
        TriStateCheckbox(
            modifier = Modifier.size(48.dp),
            state = checked.let {
                if (it) {
                    ToggleableState.On
                } else if (indeterminate) {
                    ToggleableState.Indeterminate
                } else {
                    ToggleableState.Off
                }
            },
            onClick = { onCheckedChange() },
            colors = CheckboxDefaults.colors().copy(
                uncheckedBorderColor = MaterialTheme.colorScheme.outline
            )
        )
        Text(
            modifier = Modifier.padding(start = 4.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
            text = name,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
