package com.zalvono.svslib.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineRecModel
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Three one-minute events three hours apart on a 24 h strip of 184 px (a 320 dp screen) are drawn as three separate marks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelineShortEventsTest {
    @Test
    fun shortEventsHoursApartDoNotOverlap() {
        SVSManager.prepare(ApplicationProvider.getApplicationContext())
        val focus = System.currentTimeMillis() - 12 * 3600_000L
        val events = listOf(-3, 0, 3).map { h ->
            val start = Date(focus + h * 3600_000L)
            TimelineActionModel(TimelineRecModel(), start, Date(start.time + 60_000))
        }
        val (strip, segments) = drawTimeline(events, emptyList(), Date(focus), 320)

        assertEquals(184, strip.width) // a 320 dp wide player
        assertEquals(3, segments.size)
        // Each mark is visible, and ends before the next one starts.
        assertTrue(segments.all { it[2] - it[0] >= 1f })
        segments.sortedBy { it[0] }.zipWithNext().forEach { (a, b) -> assertTrue("${a.toList()} covers ${b.toList()}", a[2] < b[0]) }
    }
}
