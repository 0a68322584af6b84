/*
 * Builds the confirm button of a date picker dialog as a composable lambda. On click it copies the
 * picked day into a clone of the given calendar, hands the clone to onDateChange and closes the
 * dialog through showDatePicker. The click handler is remembered against the picker state, the
 * calendar and the callback, so it is rebuilt only when one of them changes.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import java.util.Calendar
import java.util.TimeZone

@OptIn(ExperimentalMaterial3Api::class)
internal fun BottomSheetKtDateTimeSection3(
    datePickerState: DatePickerState,
    calendar: Calendar,
    onDateChange: (Calendar) -> Unit,
    showDatePicker: MutableState<Boolean>
): @Composable () -> Unit = {
    val textButtonOnClick =
        remember(
            datePickerState,
            calendar,
            onDateChange
        ) {
            {
                // Null when no day has been picked; in that case nothing is reported, but the
                // dialog still closes.
                val selectedDate = datePickerState.selectedDateMillis
                // Takes the picked day and keeps the time of day of the current calendar
                selectedDate?.let { selectedMillis ->
                    val newDateCal =
                        calendar
                            .clone() as Calendar
                    // The picker reports the selected day as UTC midnight
                    val selectedDateCal =
                        Calendar.getInstance(TimeZone.getTimeZone("UTC")).also {
                            // Because this calendar is in UTC, its fields give the picked date
                            // itself rather than that instant seen in the device's zone.
                            it.timeInMillis = selectedMillis
                        }
                    // Only year, month and day are copied, so the clone keeps its own zone and
                    // time of day; e.g. 14:30 on 3 March plus a pick of 10 June gives 14:30 on 10
                    // June.
                    newDateCal.set(
                        Calendar.YEAR,
                        selectedDateCal
                            .get(
                                Calendar.YEAR
                            )
                    )
                    // Both calendars use zero-based months, so the value carries over unchanged.
                    newDateCal.set(
                        Calendar.MONTH,
                        selectedDateCal
                            .get(
                                Calendar.MONTH
                            )
                    )
                    newDateCal.set(
                        Calendar.DAY_OF_MONTH,
                        selectedDateCal
                            .get(
                                Calendar.DAY_OF_MONTH
                            )
                    )
                    // The caller gets a new object; the calendar passed in is left as it was.
                    onDateChange(
                        newDateCal
                    )
                }

                showDatePicker.value = false
            }
        }
    TextButton(
        onClick = textButtonOnClick,
        content = { Text(text = stringResource(id = android.R.string.ok)) }
    )
}
