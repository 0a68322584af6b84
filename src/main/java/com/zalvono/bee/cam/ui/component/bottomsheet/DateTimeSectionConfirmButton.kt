/*
 * Builds the OK button of a date picker dialog that merges the picked day into a copy of an
 * existing Calendar. If the picker holds a selection, the copy takes its year, month and day and
 * keeps its own time-of-day fields and time zone. The copy is then passed to onDateChange. The
 * dialog closes through showDatePicker whether or not a day was picked.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import java.util.Calendar
import java.util.TimeZone

/**
 * calendar supplies the time fields and zone that the picked day is merged into; it is cloned,
 * never modified.
 */
internal class DateTimeSectionConfirmButton(
    private val datePickerState: DatePickerState,
    private val calendar: Calendar,
    private val onDateChange: (Calendar) -> Unit,
    private val showDatePicker: MutableState<Boolean>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        TextButton(
            onClick = {
                datePickerState.selectedDateMillis?.let { millis ->
                    val newCalendar: Calendar = calendar.clone() as Calendar
                    // The picker reports the selected day as midnight UTC
                    val selectedCalendar: Calendar =
                        Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = millis }
                    // Reading the fields in UTC keeps the picked day: midnight UTC on 5 March is
                    // 19:00 on 4 March at UTC-5, so reading in a local zone there would give the
                    // previous day.
                    newCalendar.set(
                        Calendar.YEAR,
                        selectedCalendar.get(Calendar.YEAR)
                    )
                    newCalendar.set(
                        Calendar.MONTH,
                        selectedCalendar.get(Calendar.MONTH)
                    )
                    newCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        selectedCalendar.get(Calendar.DAY_OF_MONTH)
                    )
                    // Only the clone carries the new date; the caller decides whether to adopt it.
                    onDateChange(newCalendar)
                }
                showDatePicker.value = false
            },
            content = { Text(stringResource(android.R.string.ok)) }
        )
    }
}
