/*
 * Drives a preference screen for choosing a time range: three checkboxes pick a mode (last thirty
 * days, last seven days or custom), and in custom mode two sections of date and time rows edit the
 * start and stop. Every UI change is sent to a view model shared with the host activity. Observers
 * on that model then set the checkboxes, section visibility and summaries, so the screen always
 * mirrors the model rather than its own clicks. Date and time pickers edit a local copy of the
 * current start or stop and pass the result back through a callback. The XML must be loaded before
 * any lazy preference field is first read, because each lazy field looks up its preference only
 * once.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class InstantSearchTimeRangePreferenceFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    companion object {
        private const val DATE_FMT = "EEE, MMM, d, yyyy"
        private const val TIME_FMT = "kk:mm:ss"
    }

    // region View Model
    private val viewModel by activityViewModels<InstantSearchTimeRangeViewModel>()
    // endregion

    // region Pref data
    private val thirtyDays: CheckBoxPreference? by lazy { findPreference("thirty_days") }
    private val sevenDays: CheckBoxPreference? by lazy { findPreference("seven_days") }

    private val customTime: CheckBoxPreference? by lazy { findPreference("custom_time") }

    private val toSection: SVSPreferenceCategory? by lazy { findPreference("time_select_to") }
    private val fromSection: SVSPreferenceCategory? by lazy { findPreference("time_select_from") }

    private val fromDate: Preference? by lazy { findPreference("from_date") }
    private val fromTime: Preference? by lazy { findPreference("from_time") }
    private val toDate: Preference? by lazy { findPreference("to_date") }
    private val toTime: Preference? by lazy { findPreference("to_time") }
    // endregion

    // region Override
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Loads the XML first, so the lazy findPreference fields below resolve to real preferences
        // and not to null.
        addPreferencesFromResource(R.xml.pref_time_range)
        initUi()
        bindUiChangeListener()
        bindObservers()
    }
    // endregion

    // region Initial
    private fun initUi() {
        thirtyDays?.title = R.string.last_num_days.synoStr(requireContext(), "30")
        sevenDays?.title = R.string.last_num_days.synoStr(requireContext(), "7")
    }
    // endregion

    // region Binding
    private fun bindUiChangeListener() {
        // update when mode changed
        customTime?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateMode(InstantSearchTimeRangeViewModel.TimeMode.CUSTOM)
            // The mode is sent whether the box is being checked or unchecked. Returning newValue
            // lets the checkbox take the toggle, and the mode observer then resets all three boxes
            // from the model.
            newValue as Boolean
        }
        thirtyDays?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateMode(InstantSearchTimeRangeViewModel.TimeMode.LAST_THIRTY_DAYS)
            newValue as Boolean
        }
        sevenDays?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateMode(InstantSearchTimeRangeViewModel.TimeMode.LAST_SEVEN_DAYS)
            newValue as Boolean
        }

        // update start time
        fromDate?.setOnPreferenceClickListener {
            // The start date is capped at the day of the current stop time. The chosen day keeps
            // the start's existing time of day.
            showDatePicker(viewModel.startTime, viewModel.stopTime) {
                viewModel.updateStartTime(it)
            }
            true
        }
        fromTime?.setOnPreferenceClickListener {
            var isUpdated = false
            showTimePicker(viewModel.startTime) {
                // A start time later than the stop time is dropped without any message, and the
                // start stays as it was.
                if (it <= viewModel.stopTime) {
                    viewModel.updateStartTime(it)
                    isUpdated = true
                }
            }
            isUpdated
        }

        // update stop time
        toDate?.setOnPreferenceClickListener {
            // The stop date is bounded by the day of the click, so a future day cannot be
            // chosen.
            showDatePicker(viewModel.stopTime, Date()) {
                viewModel.updateStopTime(it)
            }
            true
        }
        toTime?.setOnPreferenceClickListener {
            showTimePicker(viewModel.stopTime) {
                viewModel.updateStopTime(it)
            }
            true
        }
    }

    private fun bindObservers() {
        viewModel.observeSelected(this, Observer {
            // Both sections are hidden first, so every mode except CUSTOM ends with them hidden.
            toSection?.isVisible = false
            fromSection?.isVisible = false

            if (it == InstantSearchTimeRangeViewModel.TimeMode.CUSTOM) {
                toSection?.isVisible = true
                fromSection?.isVisible = true
            }

            // Asserts that the observed mode is non-null, which toggleChecked needs.
            toggleChecked(it!!)
        })

        viewModel.observeStartTime(this, Observer {
            fromDate?.summary = SynoUtils.convertTimestampToDateFmtString(it.time, DATE_FMT)
            fromTime?.summary = SynoUtils.convertTimestampToDateFmtString(it.time, TIME_FMT)
        })
        viewModel.observeStopTime(this, Observer {
            toDate?.summary = SynoUtils.convertTimestampToDateFmtString(it.time, DATE_FMT)
            toTime?.summary = SynoUtils.convertTimestampToDateFmtString(it.time, TIME_FMT)
        })
    }
    // endregion

    // region Logic
    private fun toggleChecked(selected: InstantSearchTimeRangeViewModel.TimeMode) {
        // Clearing all three boxes before setting one leaves exactly one box checked for each mode
        // it handles.
        thirtyDays?.isChecked = false
        sevenDays?.isChecked = false
        customTime?.isChecked = false

        when (selected) {
            InstantSearchTimeRangeViewModel.TimeMode.LAST_SEVEN_DAYS -> {
                sevenDays?.isChecked = true
            }
            InstantSearchTimeRangeViewModel.TimeMode.LAST_THIRTY_DAYS -> {
                thirtyDays?.isChecked = true
            }
            InstantSearchTimeRangeViewModel.TimeMode.CUSTOM -> {
                customTime?.isChecked = true
            }
        }
    }

    private fun showDatePicker(
        originDate: Date,
        maximumDate: Date,
        onApplyListener: ((Date) -> Unit)?
    ) {
        // The calendar is in the device zone. The picker names each day by its UTC midnight, so the
        // selection and the bound are given as the UTC midnight of their local day.
        val origin = Calendar.getInstance().apply { time = originDate }
        // Example: in a zone eight hours ahead of UTC, 01:00 local on day X is 17:00 UTC on the
        // day before, so the raw millis would cap the picker one day early. The UTC midnight of
        // day X keeps the cap on X.
        val maximum = Calendar.getInstance().apply { timeInMillis = SVSDateUtils.localDayAsUtcMidnight(maximumDate.time) }

        val calendarConstraints = CalendarConstraints.Builder()
            .setValidator(SimpleMaximumDateValidator(maximum))
            .build()
        val datePicker = MaterialDatePicker.Builder
            .datePicker()
            .setSelection(SVSDateUtils.localDayAsUtcMidnight(origin.timeInMillis))
            .setCalendarConstraints(calendarConstraints)
            .build()
        // Example: five hours behind UTC, the picker's UTC midnight of day D is 19:00 local on the
        // day before. Reading the date fields in the local zone would be off by one day, so they
        // are read in UTC.
        datePicker.addOnPositiveButtonClickListener {
            // The picker reports its selection in UTC; only the date fields are taken over
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = it }
            // Only year, month and day change, so the hour, minute, second and millisecond of
            // originDate carry over into the result.
            origin.apply {
                set(Calendar.YEAR, utc.get(Calendar.YEAR))
                set(Calendar.MONTH, utc.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, utc.get(Calendar.DAY_OF_MONTH))
            }
            onApplyListener?.invoke(Date(origin.timeInMillis))
        }
        // tagName comes from the TagName interface and is used as the dialog's fragment tag.
        datePicker.show(requireActivity().supportFragmentManager, tagName)
    }

    private fun showTimePicker(originDate: Date, onApplyListener: ((Date) -> Unit)?) {
        val origin = Calendar.getInstance().apply { time = originDate }

        val timePicker = MaterialTimePicker.Builder()
            .setHour(origin.get(Calendar.HOUR_OF_DAY))
            .setMinute(origin.get(Calendar.MINUTE))
            .setTimeFormat(TimeFormat.CLOCK_12H)
            .build()
        timePicker.addOnPositiveButtonClickListener {
            // Seconds and milliseconds are left as they were. For example, 10:15:42 with 14:30
            // picked becomes 14:30:42.
            origin.apply {
                set(Calendar.HOUR_OF_DAY, timePicker.hour)
                set(Calendar.MINUTE, timePicker.minute)
            }
            onApplyListener?.invoke(Date(origin.timeInMillis))
        }
        timePicker.show(requireActivity().supportFragmentManager, tagName)
    }
    // endregion
}
