/*
 * Lets the user edit a from/to period, either as two dates or as two times of day depending on the
 * Page the intent asks for, plus an any-time switch that hides both rows. Both ends live in two
 * Calendars loaded once from intent extras. Tapping a row opens a Material date or time picker
 * whose confirm handler writes the chosen fields into that end, then calls dateTimeCorrection to
 * keep the ends ordered, then updateDateTimeDesc to redraw the labels. On finish the switch and
 * both instants are written back under the same extra keys and returned as the result.
 */
package com.zalvono.dscam.activities

import android.os.Bundle
import android.view.View
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.SimpleMaximumDateValidator
import com.zalvono.dscam.databinding.ActivityDateTimePeriodPickerBinding
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

class DateTimePeriodPickerActivity : SVSBaseActivity() {
    enum class Page(val titleId: Int) {
        DATE(R.string.str_date),
        TIME(R.string.str_time);

        companion object {
            operator fun get(type: Int): Page = Common.getEnum(type, DATE)
        }
    }

    enum class Mode {
        FROM,
        TO;

        companion object {
            fun get(type: Int): Mode = Common.getEnum(type, FROM)
        }
    }

    override val binding: ActivityDateTimePeriodPickerBinding by lazy {
        ActivityDateTimePeriodPickerBinding.inflate(layoutInflater)
    }

    /**
     * Read once, on first use, from the same extra that titleResId reads, and every later branch
     * on the page type uses it.
     */
    private val currentPage: Page by lazy {
        val rawExtra = intent.getIntExtra(DATE_TIME_WHICH_PAGE, -1)
        Page[rawExtra]
    }

    /**
     * If the extra is missing, the -1 default puts this end one millisecond before the Unix epoch,
     * and calendarTo behaves the same way.
     */
    private val calendarFrom: Calendar by lazy {
        Calendar.getInstance().apply {
            timeInMillis = intent.getLongExtra(DATE_TIME_PERIOD_FROM, -1)
        }
    }

    private val calendarTo: Calendar by lazy {
        Calendar.getInstance().apply {
            timeInMillis = intent.getLongExtra(DATE_TIME_PERIOD_TO, -1)
        }
    }

    private var dialogMode: Mode = Mode.FROM

    override val titleResId: Int
        get() {
            val rawExtra = intent.getIntExtra(DATE_TIME_WHICH_PAGE, -1)
            return Page[rawExtra].titleId
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are attached before the switch is set below, so restoring the any-time state
        // goes through updateDateTimeDesc.
        initView()
        // This explicit redraw covers the case where the extra leaves the switch unchecked,
        // because an unchanged switch fires no listener.
        updateDateTimeDesc()
        binding.switchAnyTime.isChecked = intent.getBooleanExtra(DATE_TIME_PERIOD_ANY, false)
    }

    /**
     * Any path that ends the screen through finish reports RESULT_OK, with the edited values
     * written into the launching intent, so the caller reads back the same keys it sent.
     */
    override fun finish() {
        with(intent) {
            putExtra(DATE_TIME_PERIOD_ANY, binding.switchAnyTime.isChecked)
            putExtra(DATE_TIME_PERIOD_FROM, calendarFrom.timeInMillis)
            putExtra(DATE_TIME_PERIOD_TO, calendarTo.timeInMillis)

            setResult(RESULT_OK, this)
        }
        super.finish()
    }

    private fun initView() {
        with(binding) {
            layoutAnyTime.setOnClickListener { switchAnyTime.isChecked = !switchAnyTime.isChecked }
            switchAnyTime.setOnCheckedChangeListener { _, _ -> updateDateTimeDesc() }

            layoutPeriodFrom.setOnClickListener {
                dialogMode = Mode.FROM
                when (currentPage) {
                    Page.DATE -> openDatePickerDialog(Mode.FROM)
                    Page.TIME -> openTimePickerDialog(Mode.FROM)
                }
            }

            layoutPeriodTo.setOnClickListener {
                dialogMode = Mode.TO
                when (currentPage) {
                    Page.DATE -> openDatePickerDialog(Mode.TO)
                    Page.TIME -> openTimePickerDialog(Mode.TO)
                }
            }
        }
    }

    private fun updateDateTimeDesc() {
        with(binding) {
            if (switchAnyTime.isChecked) {
                layoutPeriodFrom.visibility = View.GONE
                layoutPeriodTo.visibility = View.GONE
            } else {
                layoutPeriodFrom.visibility = View.VISIBLE
                layoutPeriodTo.visibility = View.VISIBLE
                when (currentPage) {
                    Page.DATE -> {
                        periodFrom.text = SVSDateUtils.dateToDateFmtString(calendarFrom.time, "EEE, MMM d, yyyy")
                        periodTo.text = SVSDateUtils.dateToDateFmtString(calendarTo.time, "EEE, MMM d, yyyy")
                    }
                    Page.TIME -> {
                        periodFrom.text = SVSDateUtils.timestampToDateFmtString(calendarFrom.timeInMillis, "HH:mm")
                        periodTo.text = SVSDateUtils.timestampToDateFmtString(calendarTo.timeInMillis, "HH:mm")
                    }
                }
            }
        }
    }

    /**
     * Restores order after one end changed: the end just edited wins and the other is pushed,
     * keeping at least 15 minutes between them on the TIME page and allowing equal values on the
     * DATE page. On the TIME page, setting from to 10:00 while to is 10:05 gives to = max(10:15,
     * 10:05) = 10:15, and setting to 09:00 while from is 10:00 gives from = min(10:00, 08:45) =
     * 08:45.
     */
    private fun dateTimeCorrection(mode: Mode) {
        if (mode == Mode.FROM) {
            val padding = if (currentPage != Page.DATE) {
                TIME_PERIOD_MIN_MILLIS
            } else {
                0L
            }
            calendarTo.timeInMillis = max(calendarFrom.timeInMillis + padding, calendarTo.timeInMillis)
        } else {
            val padding = if (currentPage != Page.DATE) {
                TIME_PERIOD_MIN_MILLIS
            } else {
                0L
            }
            calendarFrom.timeInMillis = min(calendarFrom.timeInMillis, calendarTo.timeInMillis - padding)
        }
    }

    private fun openDatePickerDialog(mode: Mode) {
        val isModeFrom = mode == Mode.FROM
        // The picker names each day by its UTC midnight, so the selection and the bound (today) are
        // given as the UTC midnight of their local day.
        val constraints = CalendarConstraints.Builder().setValidator(
            SimpleMaximumDateValidator(Calendar.getInstance().apply {
                timeInMillis = SVSDateUtils.localDayAsUtcMidnight(timeInMillis)
            })
        ).build()
        with(MaterialDatePicker.Builder.datePicker()) {
            setCalendarConstraints(constraints)
            setSelection(SVSDateUtils.localDayAsUtcMidnight(if (isModeFrom) calendarFrom.timeInMillis else calendarTo.timeInMillis))
            build()
        }.apply {
            // The selection is a UTC midnight, so reading it with a UTC calendar yields the picked
            // year, month and day; only those fields are copied onto the local calendar, which
            // keeps its time of day.
            addOnPositiveButtonClickListener { selection ->
                val timezoneUTC = TimeZone.getTimeZone("UTC")
                val picker = Calendar.getInstance(timezoneUTC).apply {
                    this.timeInMillis = selection
                }
                saveDateTime(picker.get(Calendar.YEAR), picker.get(Calendar.MONTH), picker.get(Calendar.DAY_OF_MONTH), mode)
                dateTimeCorrection(mode)
                updateDateTimeDesc()
            }
            show(supportFragmentManager, tagName)
        }
    }

    private fun openTimePickerDialog(mode: Mode) {
        // The dial shows 12-hour time, but it is seeded from HOUR_OF_DAY (0–23), and its hour goes
        // back into an hourOfDay argument.
        with(MaterialTimePicker.Builder()) {
            setTimeFormat(TimeFormat.CLOCK_12H)
            setHour(if (mode == Mode.FROM) calendarFrom.get(Calendar.HOUR_OF_DAY) else calendarTo.get(Calendar.HOUR_OF_DAY))
            setMinute(if (mode == Mode.FROM) calendarFrom.get(Calendar.MINUTE) else calendarTo.get(Calendar.MINUTE))
            build()
        }.apply {
            addOnPositiveButtonClickListener {
                saveDateTime(hour, minute, mode)
                dateTimeCorrection(mode)
                updateDateTimeDesc()
            }
            show(supportFragmentManager, tagName)
        }
    }

    /**
     * Replaces hour and minute and keeps the date; Calendar.set with five fields leaves seconds
     * and milliseconds as they were.
     */
    private fun saveDateTime(hourOfDay: Int, minute: Int, mode: Mode) {
        if (mode == Mode.FROM) {
            calendarFrom.set(
                calendarFrom.get(Calendar.YEAR),
                calendarFrom.get(Calendar.MONTH),
                calendarFrom.get(Calendar.DAY_OF_MONTH),
                hourOfDay,
                minute
            )
        } else {
            calendarTo.set(
                calendarTo.get(Calendar.YEAR),
                calendarTo.get(Calendar.MONTH),
                calendarTo.get(Calendar.DAY_OF_MONTH),
                hourOfDay,
                minute
            )
        }
    }

    /**
     * Replaces year, month and day and keeps hour, minute and smaller fields, so a date edit keeps
     * that end's time of day.
     */
    private fun saveDateTime(year: Int, month: Int, day: Int, mode: Mode) {
        if (mode == Mode.FROM) {
            calendarFrom.set(year, month, day)
        } else {
            calendarTo.set(year, month, day)
        }
    }

    companion object {
        /**
         * 15 × 60 × 1,000 = 900,000 ms, the smallest gap dateTimeCorrection allows between the two
         * ends on the TIME page.
         */
        private const val TIME_PERIOD_MIN_MILLIS: Long = 15 * 60 * 1_000

        /**
         * These keys carry the input in the launching intent and, on finish, the result in that
         * same intent.
         */
        const val DATE_TIME_WHICH_PAGE = "date_time_which_page"
        const val DATE_TIME_PERIOD_ANY = "date_time_period_any"
        const val DATE_TIME_PERIOD_FROM = "date_time_period_from"
        const val DATE_TIME_PERIOD_TO = "date_time_period_to"
    }
}
