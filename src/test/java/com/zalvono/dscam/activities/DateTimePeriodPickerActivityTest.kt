/*
 * Opens the period picker activity with a from and a to in the intent and taps the from row. It
 * then works the Material time or date dialog that appears and checks what the page returns or
 * which days the dialog allows. The main looper is idled after each tap so the dialog fragment
 * exists before it is looked up. SVSManager is prepared first because the test runs on a plain
 * Application.
 */
package com.zalvono.dscam.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.zalvono.stubs.app.tap
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.util.SVSDateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateTimePeriodPickerActivityTest {
    /**
     * Builds a time on one fixed day at the given hour and minute in the default time zone, with
     * seconds and milliseconds zeroed, so extras and expected values compare exactly. It reads the
     * default zone when called, so a zone change made first shifts the result.
     */
    private fun at(hour: Int, minute: Int) = Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, 2, hour, minute, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun pickedFromTimeKeepsTheQuarterHourGapAndComesBackToTheCaller() {
        SVSManager.prepare(ApplicationProvider.getApplicationContext())  // as App.onCreate does
        val intent = Intent(ApplicationProvider.getApplicationContext(), DateTimePeriodPickerActivity::class.java)
            .putExtra(DateTimePeriodPickerActivity.DATE_TIME_WHICH_PAGE, DateTimePeriodPickerActivity.Page.TIME.ordinal)
            .putExtra(DateTimePeriodPickerActivity.DATE_TIME_PERIOD_FROM, at(9, 0))
            .putExtra(DateTimePeriodPickerActivity.DATE_TIME_PERIOD_TO, at(10, 5))
        // setup runs create, start and resume, so the page's rows exist before the tap.
        val activity = Robolectric.buildActivity(DateTimePeriodPickerActivity::class.java, intent).setup().get()

        // The "from" row opens the time picker at 09:00; the user moves it to 10:00.
        activity.findViewById<View>(com.zalvono.dscam.R.id.layout_period_from).tap()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the tap opened no time picker or more than one.
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().single()
        picker.hour = 10
        picker.minute = 0
        // Clicking the dialog's own OK button commits 10:00 as the new from.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The toolbar's back arrow closes the page (Robolectric's back press only marks it finished; the page's finish(),
        // which a device's back press calls, hands the period back).
        activity.findViewById<Toolbar>(com.zalvono.dscam.R.id.toolbar).let { bar -> (0 until bar.childCount).map(bar::getChildAt).single { it is ImageButton } }.tap()
        assertTrue(activity.isFinishing)
        activity.finish()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The extra is read with a default of true, so false shows the page wrote it.
        assertFalse(result.getBooleanExtra(DateTimePeriodPickerActivity.DATE_TIME_PERIOD_ANY, true))
        assertEquals(at(10, 0), result.getLongExtra(DateTimePeriodPickerActivity.DATE_TIME_PERIOD_FROM, 0))
        // "To" (10:05) moves to 15 minutes after the new "from".
        assertEquals(at(10, 15), result.getLongExtra(DateTimePeriodPickerActivity.DATE_TIME_PERIOD_TO, 0))
    }

    /** In a zone whose date is not UTC's, the From date dialog opens on the From's local day and allows the local today, not tomorrow. */
    @Test
    fun theDateDialogOpensOnTheLocalDayAndIsBoundedByTheLocalToday() {
        // The default zone is process-wide, so it is saved here and restored in finally to keep it
        // from leaking into other tests.
        val zone = TimeZone.getDefault()
        // Before noon UTC a zone 12 hours behind is used (Etc/GMT+12; Etc names have inverted
        // signs), else one 14 hours ahead. At 08:00 UTC, a from of 23:30 local is 11:30 UTC on the
        // next day. In the ahead zone, 00:30 local is 10:30 UTC on the day before.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone(if (utcHour < 12) "Etc/GMT+12" else "Etc/GMT-14"))
        // A From late in the local day behind UTC, or early in it ahead of UTC, falls on another UTC day.
        val hour = if (utcHour < 12) 23 else 0
        try {
            SVSManager.prepare(ApplicationProvider.getApplicationContext())
            val intent = Intent(ApplicationProvider.getApplicationContext(), DateTimePeriodPickerActivity::class.java)
                .putExtra(DateTimePeriodPickerActivity.DATE_TIME_WHICH_PAGE, DateTimePeriodPickerActivity.Page.DATE.ordinal)
                .putExtra(DateTimePeriodPickerActivity.DATE_TIME_PERIOD_FROM, at(hour, 30))
                .putExtra(DateTimePeriodPickerActivity.DATE_TIME_PERIOD_TO, at(hour, 45))
            val activity = Robolectric.buildActivity(DateTimePeriodPickerActivity::class.java, intent).setup().get()
            activity.findViewById<View>(com.zalvono.dscam.R.id.layout_period_from).tap()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single()
            // The picker's selection must be the from's local day given as UTC midnight, whatever
            // the default zone is.
            assertEquals(Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2026, Calendar.MARCH, 2) }.timeInMillis, dialog.selection)
            @Suppress("DEPRECATION")
            val days = dialog.requireArguments().getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!.dateValidator
            // Today's local date in the same UTC-midnight form the validator checks.
            val today = SVSDateUtils.localDayAsUtcMidnight(System.currentTimeMillis())
            assertTrue(days.isValid(today))
            // The following day, 24 hours later, must be refused.
            assertFalse(days.isValid(today + 24 * 3600_000L))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
