/*
 * Lets the user pick a From and a To date-time on a preference screen with Material date and time
 * pickers, and keeps the pair within bounds. Both values live in two default-zone Calendars. A
 * click on one of four preferences sets dialogMode and opens a picker. A confirmed picker writes
 * only date or only time fields through saveDate or saveTime, then calls onDateTimeChanged. That
 * method clamps both values to the current time and to the span limits, refreshes the summaries,
 * and notifies change listeners. setStartTime and setStopTime take the same path from code but
 * send no correction notices.
 */
package com.zalvono.dscam.fragments

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.SimpleMaximumDateValidator
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.timeline.TimelineRangeTimeChangedListener
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.svslibx.log.SLog
import java.util.Calendar
import java.util.TimeZone

/**
 * Subclasses supply the span limits; tagName is used as the tag for every picker shown.
 */
abstract class FromToTimePickerFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    //<editor-fold desc="Properties">
    protected abstract val maxTimePeriodMs: Long
    protected abstract val minTimePeriodMs: Long

    lateinit var intent: Intent

    /**
     * Each Calendar is created on first access holding the current time in the default time zone,
     * so both bounds start at "now" until something sets them.
     */
    private val calendarFromTime: Calendar by lazy { Calendar.getInstance() }
    private val calendarToTime: Calendar by lazy { Calendar.getInstance() }
    /**
     * Listeners are called in the order they were added; the add methods below skip null and
     * already-present entries.
     */
    private val selectTimeChangedListeners by lazy {
        ArrayList<TimelineRangeTimeChangedListener>()
    }
    private val selectTimeCorrectedListeners by lazy {
        ArrayList<SelectTimeCorrectedListener>()
    }

    /**
     * Reads and writes go straight to calendarFromTime, so saveDate and saveTime changes show up
     * here too; only this class may assign it.
     */
    var fromTimeMs: Long
        get() = calendarFromTime.timeInMillis
        private set(value) {
            if (value == calendarFromTime.timeInMillis) return
            calendarFromTime.timeInMillis = value
        }

    var toTimeMs: Long
        get() = calendarToTime.timeInMillis
        private set(value) {
            if (value == calendarToTime.timeInMillis) return
            calendarToTime.timeInMillis = value
        }

    /**
     * Remembers which bound the last click targeted, so a later reopen in onConfigurationChanged
     * works on the same bound.
     */
    private var dialogMode: Mode = Mode.FROM
    private var timePickerDialog: AlertDialog? = null

    /**
     * The !! throws if the key is missing from R.xml.fragment_time_picker; these must not be
     * touched before onCreatePreferences has added that resource.
     */
    private val layoutFromDay by lazy { findPreference<Preference>(FROM_DATE)!! }
    private val layoutFromTime by lazy { findPreference<Preference>(FROM_TIME)!! }
    private val layoutToDay by lazy { findPreference<Preference>(TO_DATE)!! }
    private val layoutToTime by lazy { findPreference<Preference>(TO_TIME)!! }
    //</editor-fold>

    //<editor-fold desc="Overrides">
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Supplies the four preferences found by the FROM_DATE, FROM_TIME, TO_DATE and TO_TIME
        // keys.
        addPreferencesFromResource(R.xml.fragment_time_picker)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each click sets dialogMode before opening the picker, so the picker's confirm handler
        // and any reopen target the same bound.
        layoutFromDay.setOnPreferenceClickListener {
            dialogMode = Mode.FROM
            openDatePickerDialog(dialogMode)
            true
        }
        layoutFromTime.setOnPreferenceClickListener {
            dialogMode = Mode.FROM
            openTimePickerDialog(dialogMode)
            true
        }
        layoutToDay.setOnPreferenceClickListener {
            dialogMode = Mode.TO
            openDatePickerDialog(dialogMode)
            true
        }
        layoutToTime.setOnPreferenceClickListener {
            dialogMode = Mode.TO
            openTimePickerDialog(dialogMode)
            true
        }

        // First summaries show whatever the calendars hold, which is "now" unless setStartTime or
        // setStopTime ran earlier.
        updateDateTimeDesc()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        timePickerDialog?.let { dialog ->
            if (dialog.isShowing) {
                openTimePickerDialog(dialogMode)
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Fun">
    fun addSelectTimeChangedListener(listener: TimelineRangeTimeChangedListener?) {
        // Null is ignored and a listener equal to one already registered is not added twice.
        if (listener != null) {
            if (!selectTimeChangedListeners.contains(listener)) {
                selectTimeChangedListeners.add(listener)
            }
        }
    }

    fun addSelectTimeCorrectedListeners(listener: SelectTimeCorrectedListener?) {
        if (listener != null) {
            if (!selectTimeCorrectedListeners.contains(listener)) {
                selectTimeCorrectedListeners.add(listener)
            }
        }
    }

    /**
     * Copies year, month, day, hour, minute and second from fromTimeMs through a fresh
     * default-zone Calendar. The millisecond field of calendarFromTime is left as it was.
     * Correction then runs without correction notices, but change listeners are still called.
     */
    fun setStartTime(fromTimeMs: Long, updateTimeDesc: Boolean = true) {
        Calendar.getInstance().apply {
            timeInMillis = fromTimeMs
            saveDate(
                this.get(Calendar.YEAR),
                this.get(Calendar.MONTH),
                this.get(Calendar.DAY_OF_MONTH),
                Mode.FROM
            )
            saveTime(
                this.get(Calendar.HOUR_OF_DAY),
                this.get(Calendar.MINUTE),
                this.get(Calendar.SECOND),
                Mode.FROM
            )
            onDateTimeChanged(Mode.FROM, updateTimeDesc, false)
        }
    }

    /**
     * Same as setStartTime for the To bound, with correction applied from the To side.
     */
    fun setStopTime(toTimeMs: Long, updateTimeDesc: Boolean = true) {
        Calendar.getInstance().apply {
            timeInMillis = toTimeMs
            saveDate(
                this.get(Calendar.YEAR),
                this.get(Calendar.MONTH),
                this.get(Calendar.DAY_OF_MONTH),
                Mode.TO
            )
            saveTime(
                this.get(Calendar.HOUR_OF_DAY),
                this.get(Calendar.MINUTE),
                this.get(Calendar.SECOND),
                Mode.TO
            )
            onDateTimeChanged(Mode.TO, updateTimeDesc, false)
        }
    }

    /**
     * The picker only offers hour and minute; calendarSecond is carried through so confirming
     * keeps the bound's original seconds.
     */
    private fun initAndShowTimePicker(
        mode: Mode,
        calendarHour: Int,
        calendarMinute: Int,
        calendarSecond: Int
    ) {
        val picker = MaterialTimePicker.Builder()
            .setHour(calendarHour)
            .setMinute(calendarMinute)
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setTheme(R.style.SVSTheme_MaterialTimePicker)
            .build()

        picker.addOnPositiveButtonClickListener {
            // The hour and minute chosen, with the kept seconds, replace the time of day; the date
            // stays as it was. Correction then runs with notices enabled.
            saveTime(picker.hour, picker.minute, calendarSecond, mode)
            onDateTimeChanged(mode, true, true)
        }

        picker.show(requireActivity().supportFragmentManager, tagName)
    }

    private fun initAndShowDatePicker(mode: Mode, timeInMillis: Long) {
        // The picker names each day by its UTC midnight, so the selection and the bound (today) are
        // given as the UTC midnight of their local day.
        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(SVSDateUtils.localDayAsUtcMidnight(timeInMillis))
            .setCalendarConstraints(
                CalendarConstraints.Builder()
                    .setValidator(SimpleMaximumDateValidator(Calendar.getInstance().apply {
                        // this.timeInMillis is the new Calendar's own current time, not the
                        // parameter, so the bound is always today and never the selected day.
                        this.timeInMillis = SVSDateUtils.localDayAsUtcMidnight(this.timeInMillis)
                    }))
                    .build()
            )
            .setTheme(R.style.SVSTheme_MaterialCalendar)
            .build()

        picker.addOnPositiveButtonClickListener {
            // The selection is a UTC midnight, so reading it in UTC gives the local day the user
            // tapped whatever the device zone. Only year, month and day are written, so the bound
            // keeps its time of day.
            Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                this.timeInMillis = it
                saveDate(
                    this.get(Calendar.YEAR),
                    this.get(Calendar.MONTH),
                    this.get(Calendar.DAY_OF_MONTH),
                    mode
                )
            }
            onDateTimeChanged(mode, true, true)
        }

        picker.show(requireActivity().supportFragmentManager, tagName)
    }

    private fun onDateTimeChanged(
        changedMode: Mode,
        updateTimeDesc: Boolean = true,
        isNeedNotifyTimeCorrected: Boolean = true
    ) {
        // Corrections are announced only when From was not after To on entry; if From had passed
        // To, the values are still corrected, silently.
        val isValidTimeSet = fromTimeMs <= toTimeMs

        dateTimeCorrection(changedMode, isValidTimeSet && isNeedNotifyTimeCorrected)
        if (updateTimeDesc) updateDateTimeDesc()
        // Change listeners are called on every pass, even when nothing moved.
        notifyTimeChanged()
    }

    /**
     * Keeps the calendar's own year, month and day and replaces only hour, minute and second;
     * milliseconds are untouched.
     */
    private fun saveTime(hourOfDay: Int, minutes: Int, seconds: Int, mode: Mode) {
        when (mode) {
            Mode.FROM -> {
                calendarFromTime.set(
                    calendarFromTime.get(Calendar.YEAR),
                    calendarFromTime.get(Calendar.MONTH),
                    calendarFromTime.get(Calendar.DAY_OF_MONTH),
                    hourOfDay,
                    minutes,
                    seconds
                )
            }
            Mode.TO -> {
                calendarToTime.set(
                    calendarToTime.get(Calendar.YEAR),
                    calendarToTime.get(Calendar.MONTH),
                    calendarToTime.get(Calendar.DAY_OF_MONTH),
                    hourOfDay,
                    minutes,
                    seconds
                )
            }
        }
    }

    /**
     * Month is zero-based as in Calendar; the time of day already in the calendar is kept.
     */
    private fun saveDate(year: Int, month: Int, day: Int, mode: Mode) {
        when (mode) {
            Mode.FROM -> calendarFromTime.set(year, month, day)
            Mode.TO -> calendarToTime.set(year, month, day)
        }
    }

    private fun saveDateInMillis(millis: Long, mode: Mode) {
        when (mode) {
            Mode.FROM -> calendarFromTime.timeInMillis = millis
            Mode.TO -> calendarToTime.timeInMillis = millis
        }
    }

    /**
     * Date summaries use a weekday, month and day pattern; time summaries use 24-hour HH:mm:ss.
     */
    private fun updateDateTimeDesc() {
        layoutFromDay.summary =
            SVSDateUtils.dateToDateFmtString(calendarFromTime.time, "EEE, MMM d, yyyy")
        layoutFromTime.summary =
            SVSDateUtils.timestampToDateFmtString(calendarFromTime.timeInMillis, "HH:mm:ss")
        layoutToDay.summary =
            SVSDateUtils.dateToDateFmtString(calendarToTime.time, "EEE, MMM d, yyyy")
        layoutToTime.summary =
            SVSDateUtils.timestampToDateFmtString(calendarToTime.timeInMillis, "HH:mm:ss")
    }

    /**
     * Check from and to time, make sure they are valid
     */
    private fun dateTimeCorrection(changedMode: Mode, isNeedNotifyTimeCorrected: Boolean) {
        // One reading of the clock is used for both clamps, so they compare against the same
        // instant.
        val currentTime = System.currentTimeMillis()

        // Selected time can not be ahead of current time
        if (currentTime < toTimeMs) {
            SLog.d(LogCategory.UIComponent, "ToTime changed from $toTimeMs to current time")

            if (isNeedNotifyTimeCorrected) {
                notifyTimeCorrected(Mode.TO, toTimeMs, -1)
            }

            // Example: now 1,000,000 and To 1,500,000 gives To 1,000,000; listeners got
            // (1,500,000, -1) first.
            toTimeMs = currentTime
        }

        // From leaves at least the minimum span before current time, so To can follow it and
        // still not be ahead of current time
        if (currentTime - minTimePeriodMs < fromTimeMs) {
            SLog.d(
                LogCategory.UIComponent,
                "FromTime changed from $fromTimeMs to current time less the minimum span"
            )

            if (isNeedNotifyTimeCorrected) {
                notifyTimeCorrected(Mode.FROM, fromTimeMs, -1)
            }

            // Example: min 60,000 and now 1,000,000 gives From at most 940,000, so From plus min
            // never passes now.
            fromTimeMs = currentTime - minTimePeriodMs
        }

        // The bound that was not edited is moved to keep the span in [min, max]. To stays at or
        // before now, because From plus min is at most now and To already was. Example: From 0,
        // min 60,000, max 3,600,000, To 10,000 makes To 60,000.
        when (changedMode) {
            Mode.FROM -> {
                val correctedToTime = this.toTimeMs.coerceIn(
                    fromTimeMs + minTimePeriodMs,
                    fromTimeMs + maxTimePeriodMs
                )

                if (this.toTimeMs != correctedToTime) {
                    SLog.d(
                        LogCategory.UIComponent,
                        "FromTime changed from ${this.toTimeMs} to $correctedToTime"
                    )

                    if (isNeedNotifyTimeCorrected) {
                        // Listeners get the old To and the new To.
                        notifyTimeCorrected(Mode.TO, this.toTimeMs, correctedToTime)
                    }

                    toTimeMs = correctedToTime
                }
            }
            Mode.TO -> {
                val correctedFromTime = this.fromTimeMs.coerceIn(
                    toTimeMs - maxTimePeriodMs,
                    toTimeMs - minTimePeriodMs
                )

                if (this.fromTimeMs != correctedFromTime) {
                    SLog.d(
                        LogCategory.UIComponent,
                        "ToTime changed from $toTimeMs to $correctedFromTime"
                    )

                    if (isNeedNotifyTimeCorrected) {
                        // Listeners get the old From and the new From.
                        notifyTimeCorrected(Mode.FROM, this.fromTimeMs, correctedFromTime)
                    }

                    fromTimeMs = correctedFromTime
                }
            }
        }
    }

    /**
     * The two time arguments are the value before and after correction. After is -1 when the value
     * was clamped to the current time (From: to the minimum span before it).
     */
    private fun notifyTimeCorrected(
        correctedMode: Mode,
        fromCorrectedTime: Long,
        toCorrectedTime: Long
    ) {
        // The mode picks the callback; the two time arguments are passed unchanged.
        when (correctedMode) {
            Mode.FROM -> {
                selectTimeCorrectedListeners.forEach {
                    it.onFromTimeCorrected(fromCorrectedTime, toCorrectedTime)
                }
            }
            Mode.TO -> {
                selectTimeCorrectedListeners.forEach {
                    it.onToTimeCorrected(fromCorrectedTime, toCorrectedTime)
                }
            }
        }
    }

    /**
     * Each listener gets both callbacks in turn, each with both bounds after correction.
     */
    private fun notifyTimeChanged() {
        selectTimeChangedListeners.forEach {
            it.onStartTimeChanged(fromTimeMs, toTimeMs)
            it.onStopTimeChanged(fromTimeMs, toTimeMs)
        }
    }

    private fun openDatePickerDialog(mode: Mode) {
        val exceptionMsg = "Open date picker dialog failed "
        // Any exception while building or showing the picker is logged and swallowed, for example
        // requireActivity failing when the fragment is detached; the click still counts as
        // handled.
        try {
            val currentData = getCurrentDateData(mode)
            initAndShowDatePicker(mode, currentData)
        } catch (exception: Exception) {
            SLog.e(LogCategory.UIComponent, "${exceptionMsg}Exception", exception)
        }
    }

    private fun openTimePickerDialog(mode: Mode) {
        val exceptionMsg = "Open time picker dialog failed "
        try {
            // Fields are read in the calendar's default zone, so the picker opens on the local
            // time of day.
            val (hour, minute, second) = getCurrentTimeData(mode)
            initAndShowTimePicker(mode, hour, minute, second)
        } catch (exception: Exception) {
            SLog.e(LogCategory.UIComponent, "${exceptionMsg}Exception", exception)
        }
    }

    private fun getCurrentTimeData(mode: Mode): Triple<Int, Int, Int> {
        val currentCalender = when (mode) {
            Mode.FROM -> calendarFromTime
            Mode.TO -> calendarToTime
        }

        return Triple(
            currentCalender.get(Calendar.HOUR_OF_DAY),
            currentCalender.get(Calendar.MINUTE),
            currentCalender.get(Calendar.SECOND)
        )
    }

    /**
     * Returns raw epoch milliseconds; initAndShowDatePicker turns them into the local day as UTC
     * midnight.
     */
    private fun getCurrentDateData(mode: Mode): Long {
        val currentCalender = when (mode) {
            Mode.FROM -> calendarFromTime
            Mode.TO -> calendarToTime
        }

        return currentCalender.timeInMillis
    }
    //</editor-fold>

    //<editor-fold desc="internal class & enum">
    enum class Mode {
        FROM,
        TO
    }

    /**
     * before is the value the user chose. after is the corrected value, or -1 when the time was
     * moved back to the current time (From: to the minimum span before it).
     */
    interface SelectTimeCorrectedListener {
        fun onFromTimeCorrected(before: Long, after: Long)
        fun onToTimeCorrected(before: Long, after: Long)
    }
    //</editor-fold>

    companion object {
        const val TYPE = "type"
        const val PLAY_MODE = "play_mode"
        /**
         * These four keys must match the preference keys in R.xml.fragment_time_picker, since the
         * lazy findPreference lookups use them.
         */
        const val FROM_DATE = "from_date"
        const val FROM_TIME = "from_time"
        const val TO_DATE = "to_date"
        const val TO_TIME = "to_time"
    }
}
