package com.zalvono.svslib.ui

import android.app.Application
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineRecModel
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J75: three one-minute events three hours apart on a 24 h strip of 184 px (a 320 dp screen) are drawn as three separate marks. */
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
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val timeline = TimelineView(activity)
        timeline.timelineController = object : TimelineControllerInterface {
            override var rangeStartTime = WidgetTimelineCanvas.DEFAULT_RANGE_START_TIME
            override var rangeStopTime = WidgetTimelineCanvas.DEFAULT_RANGE_STOP_TIME
            override val timelineAction = CopyOnWriteArrayList(events)
            override val timelineRec = CopyOnWriteArrayList<TimelineRecModel>()
        }
        activity.setContentView(timeline)
        timeline.scale = 1f // the whole day
        timeline.focusDate = Date(focus)
        timeline.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        timeline.layout(0, 0, 320, 200)

        val segments = mutableListOf<FloatArray>()
        val canvas = object : Canvas() {
            override fun drawLines(pts: FloatArray, paint: Paint) {
                pts.toList().chunked(4).forEach { segments += it.toFloatArray() }
            }
        }
        val strip = timeline.findViewById<WidgetTimelineCanvas>(R.id.timeline_canvas).apply { draw(canvas) }

        assertEquals(184, strip.width) // a 320 dp wide player
        assertEquals(3, segments.size)
        // Each mark is visible, and ends before the next one starts.
        assertTrue(segments.all { it[2] - it[0] >= 1f })
        segments.sortedBy { it[0] }.zipWithNext().forEach { (a, b) -> assertTrue("${a.toList()} covers ${b.toList()}", a[2] < b[0]) }
    }
}
