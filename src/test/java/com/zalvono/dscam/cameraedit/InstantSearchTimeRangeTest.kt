package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.R as MR
import com.google.android.material.datepicker.MaterialDatePicker
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The instant search's custom time range: its date dialogs open on the range's own local days, and OK keeps them. */
@RunWith(RobolectricTestRunner::class)
class InstantSearchTimeRangeTest {
    private val zone = TimeZone.getDefault()

    @After fun stopApp() {
        TimeZone.setDefault(zone)
        stopKoin()
    }

    /** In a zone ahead of UTC, a range early on 10 March: its From date dialog shows 10 March, that day can be picked, and OK leaves the start as it was. */
    @Test
    fun earlyInTheLocalDayTheFromDateDialogKeepsThatDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        fun at(hour: Int) = Calendar.getInstance().apply { clear(); set(2026, Calendar.MARCH, 10, hour, 0) }.time
        val intent = Intent(StationFixture.app, InstantSearchTimeRangeActivity::class.java)
            .putExtra(InstantSearchTimeRangeActivity.TIME_RANGE_MODE, InstantSearchTimeRangeViewModel.TimeMode.CUSTOM.ordinal)
            .putExtra(InstantSearchTimeRangeActivity.START_TIME, at(3))
            .putExtra(InstantSearchTimeRangeActivity.STOP_TIME, at(8))
        val page = Robolectric.buildActivity(InstantSearchTimeRangeActivity::class.java, intent).setup().get()

        page.prefPage().tap("from_date")
        val picker = waitFor { page.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().singleOrNull()?.takeIf { it.view != null } }
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2026, Calendar.MARCH, 10) }.timeInMillis
        assertEquals(day, picker.selection)
        // 10 March, the stop's day, is not greyed out.
        val cell = waitFor { picker.requireView().cells().firstOrNull { it.text.toString() == "10" && it.isShown } }
        assertTrue(cell.isEnabled)
        picker.requireView().findViewById<View>(MR.id.confirm_button).performClick()

        page.onComplete()
        assertEquals(at(3), shadowOf(page).resultIntent.getSerializableExtra(InstantSearchTimeRangeActivity.START_TIME) as Date)
    }

    private fun View.cells(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).cells() }
        else -> emptyList()
    }
}
