/*
 * Lets the user pick one instant as a date and a time of day, or switch to any time. A single
 * Calendar starts at the current moment and is overwritten from an Int count of seconds in the
 * intent unless that count is DATE_TIME_ANY. A Material date picker and a 12-hour time picker then
 * edit it field by field, and each confirm is followed by a label redraw. On finish the instant
 * goes back under the same key as whole seconds, or as DATE_TIME_ANY when the switch is on.
 */
package com.zalvono.dscam.activities

import android.os.Bundle
import android.view.View
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityDateTimePickerBinding
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import java.util.Calendar
import java.util.TimeZone

class DateTimePickerActivity : SVSBaseActivity() {

    override val binding: ActivityDateTimePickerBinding by lazy {
        ActivityDateTimePickerBinding.inflate(layoutInflater)
    }

    private var mDisplayCalendar = Calendar.getInstance()

    override val titleResId: Int
        get() = intent.getIntExtra(DATE_TIME_TITLE, R.string.status_unknown)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // This runs after initView, so toggling the switch here goes through its listener. The
        // redraw after it is still needed because the switch may not change, and when it is turned
        // off the listener fires before the calendar is loaded.
        updateDataFromFilterModel()
        updateDateTimeDesc()
    }

    override fun finish() {
        intent.putExtra(
            DATE_TIME_SEC,
            if (binding.switchAnyTime.isChecked) {
                DATE_TIME_ANY
            } else {
                // Milliseconds are truncated to seconds, so 1,700,000,000,999 ms becomes
                // 1,700,000,000, then narrowed to Int to match how the value is read back.
                val sec: Long = mDisplayCalendar.timeInMillis / 1000
                sec.toInt()
            }
        )
        setResult(RESULT_OK, intent)
        super.finish()
    }

    private fun initView() {
        with(binding) {
            switchAnyTime.setOnCheckedChangeListener { _, _ -> updateDateTimeDesc() }
            layoutAnyTime.setOnClickListener { switchAnyTime.isChecked = !switchAnyTime.isChecked }

            dateDesc.setOnClickListener { openDatePickerDialog() }
            timeDesc.setOnClickListener { openTimePickerDialog() }
        }
    }

    private fun openTimePickerDialog() {
        with(MaterialTimePicker.Builder()) {
            setTimeFormat(TimeFormat.CLOCK_12H)
            setHour(mDisplayCalendar[Calendar.HOUR_OF_DAY])
            setMinute(mDisplayCalendar[Calendar.MINUTE])
            build()
        }.apply {
            addOnPositiveButtonClickListener {
                saveDateTime(hour, minute)
                updateDateTimeDesc()
            }
            show(supportFragmentManager, tagName)
        }

    }

    private fun openDatePickerDialog() {
        with(MaterialDatePicker.Builder.datePicker()) {
            // Adding the zone offset makes the UTC reading of this instant show the local date,
            // which is what the picker displays: at UTC+8, 01:00 local is 17:00 UTC of the
            // previous day, and adding 8 h gives 01:00 UTC on the local day.
            setSelection(mDisplayCalendar.timeInMillis + mDisplayCalendar.timeZone.getOffset(mDisplayCalendar.timeInMillis))
            build()
        }.apply {
            addOnPositiveButtonClickListener { selection ->
                val timeZoneUTC = TimeZone.getTimeZone("UTC")
                // Reading the selection in UTC gives the chosen calendar day, and only its year,
                // month and day reach mDisplayCalendar.
                val picker = Calendar.getInstance(timeZoneUTC).apply {
                    timeInMillis = selection
                }
                saveDateTime(picker[Calendar.YEAR], picker[Calendar.MONTH], picker[Calendar.DAY_OF_MONTH])
                updateDateTimeDesc()
            }
            show(supportFragmentManager, tagName)
        }
    }

    /**
     * only get hourOfDay and minute
     */
    private fun saveDateTime(hourOfDay: Int, minute: Int) {
        // reserve year, month and day
        mDisplayCalendar.set(
            mDisplayCalendar.get(Calendar.YEAR),
            mDisplayCalendar.get(Calendar.MONTH),
            mDisplayCalendar.get(Calendar.DAY_OF_MONTH),
            hourOfDay,
            minute
        )
    }

    /**
     * reserve hourOfDay and minute
     */
    private fun saveDateTime(year: Int, month: Int, day: Int) {
        mDisplayCalendar.set(year, month, day)
    }

    private fun updateDateTimeDesc() {
        val isAnyTime = binding.switchAnyTime.isChecked
        binding.layoutDateTime.visibility = if (isAnyTime) View.GONE else View.VISIBLE

        if (isAnyTime) {
            return
        }

        val calendarTime = mDisplayCalendar.time
        binding.dateDesc.text =
            SynoUtils.convertTimestampToDateFmtString(calendarTime, "EEE, MMM d, yyyy")
        binding.timeDesc.text = SynoUtils.convertTimestampToDateFmtString(calendarTime, "hh:mm a")
    }

    private fun updateDataFromFilterModel() {
        val timestamp = intent.getIntExtra(DATE_TIME_SEC, DATE_TIME_ANY)
        if (timestamp == DATE_TIME_ANY) {
            binding.switchAnyTime.isChecked = true
            return
        }

        binding.switchAnyTime.isChecked = false
        // The Long literal makes the product Long, so second counts above about 2,147,483 do not
        // overflow Int.
        mDisplayCalendar.timeInMillis = timestamp * 1000L
    }

    companion object {
        const val DATE_TIME_ANY = 0
        const val DATE_TIME_TITLE = "date_time_title"
        const val DATE_TIME_SEC = "date_time_sec"
    }
}
