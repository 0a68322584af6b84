/*
 * Renders the date-time section in a bare Compose host and opens its date picker by the Date
 * label. It then checks how the picker treats a lower bound and a time zone east of UTC. Days are
 * located by their formatted text together with a click action. The picked value is captured
 * through the section's change callback.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application replaces the app's own one, so the composable runs without the app's startup
 * work.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateTimeSectionTest {
    @get:Rule
    val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** With the earliest moment at noon today, today itself can still be picked. */
    @Test
    fun dayOfTheMinimumCanBePicked() {
        // Only the hour and minute are reset; the seconds are left as they are, because only the
        // day matters here.
        val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }
        rule.setContent {
            // The lower bound is noon of today's date. A picker that compared today's midnight
            // against noon would disable today, and the assertion below rules that out.
            DateTimeSection("From", Calendar.getInstance(), {}, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()),
                SimpleDateFormat("HH:mm", Locale.getDefault()), minSelectableDateMillis = noon.timeInMillis)
        }
        rule.onNodeWithText(app.getString(R.string.str_date)).performClick()
        // The day cell is matched by the long date inside its text, together with a click action,
        // so plain headline text with the same date is not picked.
        rule.onNode(hasText(SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(noon.time), substring = true) and hasClickAction())
            .assertIsEnabled()
    }

    /** East of UTC in the early morning, the picker starts on the calendar's own day, not the day before. */
    @Test
    fun pickerStartsOnTheLocalDayEastOfUtc() {
        val zone = TimeZone.getDefault()
        // Tokyo is UTC+9. At 03:00 local time on March 10 the UTC date is still March 9 (18:00
        // UTC), which is the case that exposes a day-before shift.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            // Sets year, month, day, hour and minute; the seconds keep the current time's value.
            val early = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 10, 3, 0) }
            var picked: Calendar? = null
            rule.setContent {
                DateTimeSection("From", early, { picked = it }, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()),
                    SimpleDateFormat("HH:mm", Locale.getDefault()))
            }
            rule.onNodeWithText(app.getString(R.string.str_date)).performClick()
            // OK without choosing a day confirms the day the picker opened on, which is delivered
            // to the callback as picked.
            rule.onNodeWithText(app.getString(android.R.string.ok)).performClick()
            // Expects the 10th, the local day; a picker that started from the UTC date would yield
            // 9.
            assertEquals(10, picked!!.get(Calendar.DAY_OF_MONTH))
        } finally {
            // Restoring the zone keeps Tokyo from leaking into later tests in the same JVM.
            TimeZone.setDefault(zone)
        }
    }
}
